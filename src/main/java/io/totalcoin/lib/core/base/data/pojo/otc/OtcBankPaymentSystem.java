/*
 * Holds one OTC bank payment offer as read from JSON by Gson under the @SerializedName keys, and
 * lets it pass between Android components as a Parcelable. All fields are final, so an instance
 * gets its values only from Gson or from the Parcel constructor, which must read values in the
 * exact sequence writeToParcel writes them. Getters for price and both limits route through
 * NumberDefaults.orZero and getTerms through StringUtils.nullToEmpty, while the other getters
 * return the stored reference. equals and hashCode cover the same fourteen fields, leaving
 * currency out of both.
 */
package io.totalcoin.lib.core.base.data.pojo.otc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.base.support.NumberDefaults;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;

public class OtcBankPaymentSystem implements Parcelable {

    @SerializedName(value = "id")
    private final String id;

    @SerializedName(value = "paymentMethod")
    private final OtcPaymentMethod paymentMethod;

    @SerializedName(value = "price")
    private final BigDecimal price;

    @SerializedName(value = "feePercents")
    private final BigDecimal feePercents;

    @SerializedName(value = "fixedPrice")
    private final BigDecimal fixedPrice;

    @SerializedName(value = "limitMin")
    private final BigInteger limitMin;

    @SerializedName(value = "limitMax")
    private final BigInteger limitMax;

    @SerializedName(value = "active")
    private final boolean active;

    @SerializedName(value = "user")
    private final OtcUser user;

    @SerializedName(value = "cryptocurrency")
    private final String cryptocurrency;

    @SerializedName(value = "currency")
    private final OtcCurrency currency;

    @SerializedName(value = "type")
    private final String type;

    @SerializedName(value = "terms")
    private final String terms;

    @SerializedName(value = "requisites")
    private final String requisites;

    @SerializedName(value = "autoLimit")
    private final boolean autoLimit;

    /**
     * Each read here mirrors the write at the same position in writeToParcel, so inserting,
     * removing or reordering a field on one side only shifts every later read onto the wrong
     * value.
     */
    protected OtcBankPaymentSystem(Parcel in) {
        this.id = in.readString();
        this.paymentMethod = in.readParcelable(OtcPaymentMethod.class.getClassLoader());
        // The three BigDecimal values cross the Parcel through Java serialization, unlike the
        // BigInteger limits below, which travel as text.
        this.price = (BigDecimal) in.readSerializable();
        this.feePercents = (BigDecimal) in.readSerializable();
        this.fixedPrice = (BigDecimal) in.readSerializable();
        // writeToParcel turns each limit into a string with ObjectUtils.integerToString and this
        // parses it back with ObjectUtils.parseInteger, so the two helpers must agree on the text
        // form, including whatever they produce for a null limit.
        this.limitMin = ObjectUtils.parseInteger(in.readString());
        this.limitMax = ObjectUtils.parseInteger(in.readString());
        // Booleans travel as one byte, made by ObjectUtils.booleanToByte on write and decoded by
        // the matching byteToBoolean here.
        this.active = ObjectUtils.byteToBoolean(in.readByte());
        // Nested Parcelables are read with their own class's loader so the Parcel can find that
        // class's CREATOR.
        this.user = in.readParcelable(OtcUser.class.getClassLoader());
        this.cryptocurrency = in.readString();
        // currency is parcelled even though equality ignores it, so it still survives a round
        // trip.
        this.currency = in.readParcelable(OtcCurrency.class.getClassLoader());
        this.type = in.readString();
        this.terms = in.readString();
        this.requisites = in.readString();
        this.autoLimit = ObjectUtils.byteToBoolean(in.readByte());
    }


    public String getId() {
        return id;
    }

    public OtcPaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public BigDecimal getPrice() {
        return NumberDefaults.orZero(price);
    }

    public BigDecimal getFeePercents() {
        return feePercents;
    }

    public BigDecimal getFixedPrice() {
        return fixedPrice;
    }

    public BigInteger getLimitMin() {
        return NumberDefaults.orZero(limitMin);
    }

    public BigInteger getLimitMax() {
        return NumberDefaults.orZero(limitMax);
    }

    public boolean isActive() {
        return active;
    }

    public String getCryptocurrency() {
        return cryptocurrency;
    }

    public OtcCurrency getCurrency() {
        return currency;
    }

    public String getType() {
        return type;
    }

    public String getTerms() {
        return StringUtils.nullToEmpty(terms);
    }

    public boolean isAutoLimit() {
        return autoLimit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        OtcBankPaymentSystem that = (OtcBankPaymentSystem) o;

        // currency is not part of equality
        return
                ObjectUtils.isEqual(id, that.id) &&
                        ObjectUtils.isEqual(paymentMethod, that.paymentMethod) &&
                        ObjectUtils.isEqual(price, that.price) &&
                        ObjectUtils.isEqual(feePercents, that.feePercents) &&
                        ObjectUtils.isEqual(fixedPrice, that.fixedPrice) &&
                        ObjectUtils.isEqual(limitMin, that.limitMin) &&
                        ObjectUtils.isEqual(limitMax, that.limitMax) &&
                        ObjectUtils.isEqual(active, that.active) &&
                        ObjectUtils.isEqual(user, that.user) &&
                        ObjectUtils.isEqual(cryptocurrency, that.cryptocurrency) &&
                        ObjectUtils.isEqual(type, that.type) &&
                        ObjectUtils.isEqual(terms, that.terms) &&
                        ObjectUtils.isEqual(requisites, that.requisites) &&
                        ObjectUtils.isEqual(autoLimit, that.autoLimit);
    }

    @Override
    public int hashCode() {
        // Hashes no field that equals ignores, which keeps equal objects at equal hashes in
        // HashMap or HashSet; adding a field here without adding it to equals would break that.
        return ObjectUtils.hash(
                id,
                paymentMethod,
                price,
                feePercents,
                fixedPrice,
                limitMin,
                limitMax,
                active,
                user,
                cryptocurrency,
                type,
                terms,
                requisites,
                autoLimit);
    }

    @Override
    public String toString() {
        // Labels do not match field names, for example paymentMethod prints as mBank and autoLimit
        // as mIsAutoLimit, and only the first four values are wrapped in quotes.
        return "OtcBankPaymentSystem{" +
                "mId='" + id + '\'' +
                ", mBank='" + paymentMethod + '\'' +
                ", mPrice='" + price + '\'' +
                ", mFeePercent='" + feePercents + '\'' +
                ", mFixedPrice=" + fixedPrice +
                ", mLimitMin=" + limitMin +
                ", mLimitMax=" + limitMax +
                ", mActive=" + active +
                ", mUser=" + user +
                ", mCryptoCurrency=" + cryptocurrency +
                ", mType=" + type +
                ", mTerms=" + terms +
                ", mRequisites=" + requisites +
                ", mIsAutoLimit=" + autoLimit +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract the Parcel constructor reads back: id, paymentMethod, price,
        // feePercents, fixedPrice, limitMin, limitMax, active, user, cryptocurrency, currency,
        // type, terms, requisites, autoLimit.
        dest.writeString(this.id);
        dest.writeParcelable(paymentMethod, flags);
        dest.writeSerializable(this.price);
        dest.writeSerializable(this.feePercents);
        dest.writeSerializable(this.fixedPrice);
        dest.writeString(ObjectUtils.integerToString(this.limitMin));
        dest.writeString(ObjectUtils.integerToString(this.limitMax));
        dest.writeByte(ObjectUtils.booleanToByte(this.active));
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.cryptocurrency);
        dest.writeParcelable(currency, flags);
        dest.writeString(this.type);
        dest.writeString(this.terms);
        dest.writeString(this.requisites);
        dest.writeByte(ObjectUtils.booleanToByte(this.autoLimit));
    }


    /**
     * Android looks up a public static field named CREATOR to rebuild instances, and typed arrays
     * through newArray, from a Parcel.
     */
    public static final Creator<OtcBankPaymentSystem> CREATOR = new OtcBankPaymentSystemCreator();

    private static final class OtcBankPaymentSystemCreator implements Creator<OtcBankPaymentSystem> {

        @Override
        public OtcBankPaymentSystem createFromParcel(Parcel source) {
            return new OtcBankPaymentSystem(source);
        }

        @Override
        public OtcBankPaymentSystem[] newArray(int size) {
            return new OtcBankPaymentSystem[size];
        }
    }
}

/*
 * Holds one OTC offer loaded from JSON by Gson and passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel share one field sequence that must stay
 * aligned. Price and both limits can be changed after loading through setters, while the other
 * fields are final. The class defines no equals or hashCode, so two instances compare equal only
 * when they are the same object.
 */
package io.totalcoin.lib.core.base.data.pojo.otc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;

public class OtcOffer implements Parcelable {
    @SerializedName(value = "id")
    private final String id;

    @SerializedName(value = "paymentMethod")
    private final OtcPaymentMethod paymentMethod;

    /**
     * price, limitMin and limitMax are left non-final so the setters can replace them after Gson
     * or the Parcel constructor fills them.
     */
    @SerializedName(value = "price")
    private BigDecimal price;

    @SerializedName(value = "limitMin")
    private BigInteger limitMin;

    @SerializedName(value = "limitMax")
    private BigInteger limitMax;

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

    /**
     * Reads in the same order writeToParcel writes: id, paymentMethod, price, limitMin, limitMax,
     * active, user, cryptocurrency, currency, type, terms, requisites; changing one side requires
     * the same change on the other.
     */
    protected OtcOffer(Parcel in) {
        this.id = in.readString();
        this.paymentMethod = in.readParcelable(OtcPaymentMethod.class.getClassLoader());
        this.price = (BigDecimal) in.readSerializable();
        // Limits arrive as strings made by ObjectUtils.integerToString and are parsed back with
        // ObjectUtils.parseInteger, whereas price uses Java serialization.
        this.limitMin = ObjectUtils.parseInteger(in.readString());
        this.limitMax = ObjectUtils.parseInteger(in.readString());
        this.active = ObjectUtils.byteToBoolean(in.readByte());
        this.user = in.readParcelable(OtcUser.class.getClassLoader());
        this.cryptocurrency = in.readString();
        this.currency = in.readParcelable(OtcCurrency.class.getClassLoader());
        this.type = in.readString();
        this.terms = in.readString();
        this.requisites = in.readString();
    }

    public String getId() {
        return id;
    }

    public OtcPaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Returned as stored with no default, so it is null when the JSON carried no price and no
     * setter has run.
     */
    public BigDecimal getPrice() {
        return price;
    }

    /**
     * Only price goes through ObjectUtils.requireNonNull; the two limit setters below store their
     * argument as given, so a null limit can be set and will reach writeToParcel.
     */
    public void setPrice(BigDecimal price) {
        this.price = ObjectUtils.requireNonNull(price);
    }

    public BigInteger getLimitMin() {
        return limitMin;
    }

    public void setLimitMin(BigInteger limitMin) {
        this.limitMin = limitMin;
    }

    public BigInteger getLimitMax() {
        return limitMax;
    }

    public void setLimitMax(BigInteger limitMax) {
        this.limitMax = limitMax;
    }

    public OtcUser getUser() {
        return user;
    }

    /**
     * The string getters wrap their field with StringUtils.nullToEmpty, while getId returns id as
     * stored.
     */
    public String getCryptocurrency() {
        return StringUtils.nullToEmpty(cryptocurrency);
    }

    public String getType() {
        return StringUtils.nullToEmpty(type);
    }

    public String getTerms() {
        return StringUtils.nullToEmpty(terms);
    }

    /**
     * Android finds this field by the name CREATOR to rebuild offers, or arrays of them, from a
     * Parcel.
     */
    public static final Creator<OtcOffer> CREATOR = new Creator<OtcOffer>() {
        @Override
        public OtcOffer createFromParcel(Parcel in) {
            return new OtcOffer(in);
        }

        @Override
        public OtcOffer[] newArray(int size) {
            return new OtcOffer[size];
        }
    };

    public OtcCurrency getCurrency() {
        return currency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(paymentMethod, flags);
        dest.writeSerializable(this.price);
        dest.writeString(ObjectUtils.integerToString(this.limitMin));
        dest.writeString(ObjectUtils.integerToString(this.limitMax));
        dest.writeByte(ObjectUtils.booleanToByte(this.active));
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.cryptocurrency);
        dest.writeParcelable(currency, flags);
        dest.writeString(this.type);
        dest.writeString(this.terms);
        dest.writeString(this.requisites);
    }

    /**
     * Labels differ from field names, for example paymentMethod prints as mBank and cryptocurrency
     * as mCoinCode.
     */
    @Override
    public String toString() {
        return "OtcOffer{" +
                "mId='" + id + '\'' +
                ", mBank=" + paymentMethod +
                ", mPrice=" + price +
                ", mLimitMin=" + limitMin +
                ", mLimitMax=" + limitMax +
                ", mActive=" + active +
                ", mUser=" + user +
                ", mCoinCode='" + cryptocurrency + '\'' +
                ", mType='" + type + '\'' +
                ", mTerms='" + terms + '\'' +
                ", mRequisites='" + requisites + '\'' +
                '}';
    }
}

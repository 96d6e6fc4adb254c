/*
 * Describes one payment method, with id, name, icon, currency id and best buy and sell prices, as
 * read by Gson and passed between Android components as a Parcelable. OtcOffer and
 * OtcBankPaymentSystem embed it through readParcelable and writeParcelable. Fields are final, and
 * the Parcel constructor reads them in the order writeToParcel writes them. String getters go
 * through StringUtils.nullToEmpty and price getters through NumberDefaults.orZero.
 */
package io.totalcoin.lib.core.base.data.pojo.otc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.base.support.NumberDefaults;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.math.BigDecimal;

public class OtcPaymentMethod implements Parcelable {

    @SerializedName(value = "id")
    private final int id;

    @SerializedName(value = "name")
    private final String name;

    @SerializedName(value = "icon")
    private final String icon;

    @SerializedName(value = "currencyId")
    private final String currencyId;

    @SerializedName(value = "bestPriceBuy")
    private final BigDecimal bestPriceBuy;

    @SerializedName(value = "bestPriceSell")
    private final BigDecimal bestPriceSell;

    /**
     * Public, unlike the protected Parcel constructors of the other OTC models, so code outside
     * the package and subclasses can call it directly.
     */
    public OtcPaymentMethod(Parcel in) {
        // id is a primitive int read with readInt, so unlike the other fields it can never be
        // null.
        this.id = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.currencyId = in.readString();
        // Both best prices arrive as strings and are parsed with ObjectUtils.parseDecimal,
        // mirroring decimalToString in writeToParcel; the other OTC models instead send BigDecimal
        // through writeSerializable.
        this.bestPriceBuy = ObjectUtils.parseDecimal(in.readString());
        this.bestPriceSell = ObjectUtils.parseDecimal(in.readString());
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return StringUtils.nullToEmpty(name);
    }

    public String getIcon() {
        return StringUtils.nullToEmpty(icon);
    }

    public String getCurrencyId() {
        return StringUtils.nullToEmpty(currencyId);
    }

    public BigDecimal getBestPriceBuy() {
        return NumberDefaults.orZero(bestPriceBuy);
    }

    public BigDecimal getBestPriceSell() {
        return NumberDefaults.orZero(bestPriceSell);
    }

    @Override
    public boolean equals(Object o) {
        // getClass() rather than instanceof means a subclass instance never equals a base instance
        // with the same values.
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        OtcPaymentMethod that = (OtcPaymentMethod) o;

        return
                ObjectUtils.isEqual(id, that.id) &&
                        ObjectUtils.isEqual(id, that.id) &&
                        ObjectUtils.isEqual(name, that.name) &&
                        ObjectUtils.isEqual(icon, that.icon) &&
                        ObjectUtils.isEqual(currencyId, that.currencyId) &&
                        ObjectUtils.isEqual(bestPriceBuy, that.bestPriceBuy) &&
                        ObjectUtils.isEqual(bestPriceSell, that.bestPriceSell);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal payment methods give equal hashes; a
        // new field must be added to both methods or to neither.
        return ObjectUtils.hash(
                id,
                name,
                icon,
                currencyId,
                bestPriceBuy,
                bestPriceSell);
    }

    @Override
    public String toString() {
        return "OtcBankPaymentSystem{" +
                "mId='" + id + '\'' +
                ", mName='" + name + '\'' +
                ", mIcon='" + icon + '\'' +
                ", mCurrencyId='" + currencyId + '\'' +
                ", mBestPriceBuy=" + bestPriceBuy +
                ", mBestPriceSell=" + bestPriceSell +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is id, name, icon, currencyId, bestPriceBuy, bestPriceSell, and the Parcel
        // constructor depends on it staying in this order.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.currencyId);
        dest.writeString(ObjectUtils.decimalToString(this.bestPriceBuy));
        dest.writeString(ObjectUtils.decimalToString(this.bestPriceSell));
    }

    /**
     * Android looks up this public static CREATOR field by name to unparcel instances, including
     * those nested inside OtcOffer and OtcBankPaymentSystem.
     */
    public static final Creator<OtcPaymentMethod> CREATOR = new OtcPaymentMethodCreator();

    private static final class OtcPaymentMethodCreator implements Creator<OtcPaymentMethod> {

        @Override
        public OtcPaymentMethod createFromParcel(Parcel source) {
            return new OtcPaymentMethod(source);
        }

        @Override
        public OtcPaymentMethod[] newArray(int size) {
            return new OtcPaymentMethod[size];
        }
    }

}

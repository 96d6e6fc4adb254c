/*
 * Coupon returned by the promo activation endpoint. Gson fills it from JSON, and it moves between
 * Android components as a Parcelable whose nested currency is itself Parcelable. Only getValue
 * routes its field through NumberDefaults.orZero; the other getters return fields as stored.
 * equals, hashCode and toString use the raw fields. With no public constructor, instances come
 * from JSON mapping or from CREATOR.
 */
package io.totalcoin.feature.more.impl.kyc2;

import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.base.data.pojo.CryptoCurrency;
import io.totalcoin.lib.core.base.support.NumberDefaults;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

public final class PromoCoupon implements Parcelable {

    @SerializedName("code")
    private final String code;

    @SerializedName("value")
    private final BigDecimal value;

    /**
     * The JSON key "currency" maps to a whole CryptoCurrency object, not to a code string.
     */
    @SerializedName("currency")
    private final CryptoCurrency cryptoCurrency;

    /**
     * Reads a String, a Serializable, then a Parcelable, matching writeToParcel. The
     * CryptoCurrency class loader lets the Parcel locate that class when rebuilding the nested
     * object.
     */
    protected PromoCoupon(Parcel in) {
        code = in.readString();
        value = (BigDecimal) in.readSerializable();
        cryptoCurrency = in.readParcelable(CryptoCurrency.class.getClassLoader());
    }

    public String getCode() {
        return code;
    }

    public BigDecimal getValue() {
        return NumberDefaults.orZero(value);
    }

    public CryptoCurrency getCryptoCurrency() {
        // Returned without any default, so a coupon whose JSON lacked a currency gives null here.
        return cryptoCurrency;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        PromoCoupon that = (PromoCoupon) object;

        return isEqual(code, that.code)
                && isEqual(value, that.value)
                && isEqual(cryptoCurrency, that.cryptoCurrency);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(code, value, cryptoCurrency);
    }

    @Override
    public String toString() {
        return "PromoCoupon{" +
                "mCode='" + code + '\'' +
                ", mValue=" + value +
                ", mCryptoCurrency=" + cryptoCurrency +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeSerializable(this.value);
        // The incoming flags are passed on so the nested currency is written under the same rules
        // as this object.
        dest.writeParcelable(this.cryptoCurrency, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name when rebuilding coupons from a Parcel.
     */
    public static final Creator<PromoCoupon> CREATOR = new PromoCouponCreator();

    private static final class PromoCouponCreator implements Creator<PromoCoupon> {

        public PromoCoupon createFromParcel(Parcel source) {
            return new PromoCoupon(source);
        }

        public PromoCoupon[] newArray(int size) {
            return new PromoCoupon[size];
        }
    }
}

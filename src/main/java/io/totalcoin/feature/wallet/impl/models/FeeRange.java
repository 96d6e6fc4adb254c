/*
 * Describes one fee band: an amount interval from..to and the fee charged within it, as read by
 * Gson from a ranges array handed over by FeeDeserializer. The getters pass each raw amount
 * through NumberDefaults.orZero, while equals, hashCode and toString work on the raw fields, and
 * parceling writes the three amounts in a fixed order.
 */
package io.totalcoin.feature.wallet.impl.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.base.support.NumberDefaults;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

public class FeeRange implements Parcelable {

    public static final Creator<FeeRange> CREATOR = new FeeRangeCreator();
    /**
     * Gson fills these final fields reflectively, because the class has no constructor besides the
     * Parcel one, so JSON values never pass through a constructor.
     */
    @SerializedName("from")
    private final BigDecimal from;
    @SerializedName("to")
    private final BigDecimal to;
    @SerializedName("fee")
    private final BigDecimal fee;

    /**
     * Reads the three BigDecimal values as Serializable objects in the same from, to, fee order
     * that writeToParcel uses.
     */
    protected FeeRange(Parcel in) {
        from = (BigDecimal) in.readSerializable();
        to = (BigDecimal) in.readSerializable();
        fee = (BigDecimal) in.readSerializable();
    }

    public BigDecimal getFrom() {
        return NumberDefaults.orZero(from);
    }

    public BigDecimal getTo() {
        return NumberDefaults.orZero(to);
    }

    public BigDecimal getFee() {
        return NumberDefaults.orZero(fee);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FeeRange that = (FeeRange) o;

        // Equality compares the stored fields directly, not the values the getters return.
        return ObjectUtils.isEqual(from, that.from) &&
                ObjectUtils.isEqual(to, that.to) &&
                ObjectUtils.isEqual(fee, that.fee);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(from, to, fee);
    }

    @Override
    public String toString() {
        return "FeeRange{" +
                "mFrom='" + from + '\'' +
                "mTo='" + to + '\'' +
                "mFee='" + fee + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(from);
        dest.writeSerializable(to);
        dest.writeSerializable(fee);
    }

    private static final class FeeRangeCreator implements Creator<FeeRange> {
        @Override
        public FeeRange createFromParcel(Parcel in) {
            return new FeeRange(in);
        }

        @Override
        public FeeRange[] newArray(int size) {
            return new FeeRange[size];
        }
    }
}

/*
 * Carries the limits for placing an order as an immutable Parcelable: a balance, whether buying
 * and selling are allowed, and the minimum and maximum lot size. Decimals are parcelled as strings
 * and booleans as single bytes through matching ObjectUtils helpers, in one fixed order. The
 * decimal getters pass stored values through NumberDefaults.orZero, while equals, hashCode and
 * toString use the raw fields.
 */
package io.totalcoin.lib.core.base.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import io.totalcoin.lib.core.base.support.NumberDefaults;
import io.totalcoin.lib.core.utils.ObjectUtils;

/**
 * Describes limits for new order.
 */
public class OrderLimit implements Parcelable {
    public static final Creator<OrderLimit> CREATOR = new OrderLimitCreator();
    /**
     * Shared instance with all three decimals null and both flags false, so isBuy and isSell
     * report neither side as allowed; its decimal getters hand null to NumberDefaults.orZero.
     */
    public static final OrderLimit EMPTY = new OrderLimit(null, false, false, null, null);
    private final BigDecimal balance;
    private final boolean buy;
    private final boolean sell;
    private final BigDecimal minLotSize;
    private final BigDecimal maxLotSize;

    /**
     * Accepts null for any decimal, unlike the constructors of Country and Summary, which pass
     * their arguments through requireNonNull. EMPTY depends on that.
     */
    public OrderLimit(BigDecimal balance, boolean buy, boolean sell, BigDecimal minLotSize, BigDecimal maxLotSize) {
        this.balance = balance;
        this.buy = buy;
        this.sell = sell;
        this.minLotSize = minLotSize;
        this.maxLotSize = maxLotSize;
    }

    /**
     * Reads a string, two bytes, then two strings, matching writeToParcel; byteToBoolean undoes
     * booleanToByte for the buy and sell flags.
     */
    protected OrderLimit(Parcel in) {
        this.balance = ObjectUtils.parseDecimal(in.readString());
        this.buy = ObjectUtils.byteToBoolean(in.readByte());
        this.sell = ObjectUtils.byteToBoolean(in.readByte());
        this.minLotSize = ObjectUtils.parseDecimal(in.readString());
        this.maxLotSize = ObjectUtils.parseDecimal(in.readString());
    }

    public BigDecimal getBalance() {
        return NumberDefaults.orZero(balance);
    }

    public boolean isBuy() {
        return buy;
    }

    public boolean isSell() {
        return sell;
    }

    public BigDecimal getMinLotSize() {
        return NumberDefaults.orZero(minLotSize);
    }

    public BigDecimal getMaxLotSize() {
        return NumberDefaults.orZero(maxLotSize);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final OrderLimit that = (OrderLimit) o;
        // Compares raw decimals rather than getter results, so a null field and a set one differ
        // here regardless of what the getters return for each.
        return (this.buy == that.buy
                && this.sell == that.sell
                && ObjectUtils.isEqual(this.balance, that.balance)
                && ObjectUtils.isEqual(this.minLotSize, that.minLotSize)
                && ObjectUtils.isEqual(this.maxLotSize, that.maxLotSize));
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(balance, buy, sell, minLotSize, maxLotSize);
    }

    @Override
    public String toString() {
        return "OrderLimit{" +
                "mBalance=" + balance +
                ", mBuy=" + buy +
                ", mSell=" + sell +
                ", mMinLotSize=" + minLotSize +
                ", mMaxLotSize=" + maxLotSize +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay balance, buy, sell, minLotSize, maxLotSize to match the Parcel
        // constructor.
        dest.writeString(ObjectUtils.decimalToString(this.balance));
        dest.writeByte(ObjectUtils.booleanToByte(this.buy));
        dest.writeByte(ObjectUtils.booleanToByte(this.sell));
        dest.writeString(ObjectUtils.decimalToString(this.minLotSize));
        dest.writeString(ObjectUtils.decimalToString(this.maxLotSize));
    }

    private static final class OrderLimitCreator implements Parcelable.Creator<OrderLimit> {
        @Override
        public OrderLimit createFromParcel(Parcel source) {
            return new OrderLimit(source);
        }

        @Override
        public OrderLimit[] newArray(int size) {
            return new OrderLimit[size];
        }
    }
}

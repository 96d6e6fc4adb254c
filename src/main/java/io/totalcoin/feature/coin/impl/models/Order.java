/*
 * A newly placed order as the broker returns it: amount, an integer order type and the coin code.
 * OrderDeserializer creates it through the public constructor. It can also be passed in a Parcel,
 * where the amount travels as a string. Equality and hashing cover all three fields.
 */
package io.totalcoin.feature.coin.impl.models;

import android.os.Parcel;
import android.os.Parcelable;

import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

import static io.totalcoin.lib.core.utils.ObjectUtils.hash;
import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class Order implements Parcelable {

    private final BigDecimal amount;

    private final int orderType;

    private final String coinCode;


    /**
     * The public constructor passes amount and coin code through requireNonNull; the Parcel
     * constructor below reads them back without that check.
     */
    public Order(BigDecimal amount, int orderType, String coinCode) {
        this.amount = requireNonNull(amount);
        this.orderType = orderType;
        this.coinCode = requireNonNull(coinCode);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Order order = (Order) o;
        // Equal orders need the same amount, type and coin code. The hash is built from the same
        // three fields, so equal orders hash alike.
        return
                isEqual(amount, order.amount)
                        && isEqual(orderType, order.orderType)
                        && isEqual(coinCode, order.coinCode);
    }

    @Override
    public int hashCode() {
        return hash(
                amount,
                orderType,
                coinCode
        );
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Order{");
        sb.append("mAmount=").append(amount);
        sb.append(", mOrderType=").append(orderType);
        sb.append(", mCoinCode='").append(coinCode).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Field order must match writeToParcel: amount string, order type, then coin code. The amount
     * is restored with ObjectUtils.parseDecimal from the string that decimalToString wrote.
     */
    protected Order(Parcel in) {
        this.amount = ObjectUtils.parseDecimal(in.readString());
        this.orderType = in.readInt();
        this.coinCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ObjectUtils.decimalToString(this.amount));
        dest.writeInt(this.orderType);
        dest.writeString(this.coinCode);
    }

    /**
     * Android rebuilds Order objects and arrays through this public static CREATOR.
     */
    public static final Parcelable.Creator<Order> CREATOR =
            new OrderCreator();

    private static final class OrderCreator
            implements Parcelable.Creator<Order> {

        @Override
        public Order createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        public Order readFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return createArray(size);
        }

        public Order[] createArray(int size) {
            return new Order[size];
        }
    }

}

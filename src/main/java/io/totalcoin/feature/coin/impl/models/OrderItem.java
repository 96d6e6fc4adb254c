/*
 * One past order of an asset, as listed by CoinBrokerApi.getAllAssetOrders: an id, a client order
 * number, amount and total, status and type codes, and a creation time. The nested Deserializer is
 * the way to build one from JSON; it reads each field through JsonUtils and turns the createdAt
 * number into a Joda DateTime. Instances also cross Parcels, with decimals written as strings and
 * the time as epoch milliseconds. All seven fields take part in equals and hashCode.
 */
package io.totalcoin.feature.coin.impl.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import io.totalcoin.lib.core.base.support.JsonUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;

import org.joda.time.DateTime;

import static io.totalcoin.lib.core.utils.ObjectUtils.hash;
import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;

public class OrderItem implements Parcelable {
    /**
     * The id has no getter; it is used only by equals, hashCode, toString and the parcel.
     */
    private final int id;

    private final String clientOrderNumber;

    private final BigDecimal amount;

    private final BigDecimal total;

    private final int orderStatus;

    private final int orderType;

    private final DateTime createdAt;

    private OrderItem(int id,
                      String clientOrderNumber,
                      BigDecimal amount,
                      BigDecimal total,
                      @OrderStatus int orderStatus,
                      int orderType,
                      DateTime createdAt) {

        this.id = id;
        this.clientOrderNumber = clientOrderNumber;
        this.amount = amount;
        this.total = total;
        this.orderStatus = orderStatus;
        this.orderType = orderType;
        this.createdAt = createdAt;
    }

    public String getClientOrderNumber() {
        return clientOrderNumber;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderItem orderItem = (OrderItem) o;
        // Two items are equal only if all seven fields match, so items with the same id but a
        // different status compare unequal. Joda DateTime equality also compares the chronology,
        // not just the instant.
        return
                isEqual(id, orderItem.id)
                        && isEqual(clientOrderNumber, orderItem.clientOrderNumber)
                        && isEqual(amount, orderItem.amount)
                        && isEqual(total, orderItem.total)
                        && isEqual(orderStatus, orderItem.orderStatus)
                        && isEqual(orderType, orderItem.orderType)
                        && isEqual(createdAt, orderItem.createdAt);
    }

    @Override
    public int hashCode() {
        return hash(
                id,
                clientOrderNumber,
                amount,
                total,
                orderStatus,
                orderType,
                createdAt
        );
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OrderItem{");
        sb.append("mId=").append(id);
        sb.append(", mClientOrderNumber='").append(clientOrderNumber).append('\'');
        sb.append(", mAmount=").append(amount);
        sb.append(", mTotal=").append(total);
        sb.append(", mOrderStatus=").append(orderStatus);
        sb.append(", mOrderType=").append(orderType);
        sb.append(", mCreatedAt=").append(createdAt);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: id, client number, amount string,
     * total string, status, type, then creation millis.
     */
    protected OrderItem(Parcel in) {
        this.id = in.readInt();
        this.clientOrderNumber = in.readString();
        this.amount = ObjectUtils.parseDecimal(in.readString());
        this.total = ObjectUtils.parseDecimal(in.readString());
        this.orderStatus = in.readInt();
        this.orderType = in.readInt();
        this.createdAt = new DateTime(in.readLong());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.clientOrderNumber);
        dest.writeString(ObjectUtils.decimalToString(this.amount));
        dest.writeString(ObjectUtils.decimalToString(this.total));
        dest.writeInt(this.orderStatus);
        dest.writeInt(this.orderType);
        // Only the epoch milliseconds are written, not the zone. A restored item therefore gets
        // the default zone of new DateTime(long) on the reading side.
        dest.writeLong(this.createdAt.getMillis());
    }

    /**
     * Android looks up this public static CREATOR to rebuild OrderItem objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<OrderItem> CREATOR =
            new OrderItemCreator();

    private static final class OrderItemCreator
            implements Parcelable.Creator<OrderItem> {

        @Override
        public OrderItem createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        public OrderItem readFromParcel(Parcel source) {
            return new OrderItem(source);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return createArray(size);
        }

        public OrderItem[] createArray(int size) {
            return new OrderItem[size];
        }
    }

    /**
     * Nested so it can reach the private constructor. deserialize only forwards to
     * deserializeOrderItem, which can also be called directly.
     */
    public static class Deserializer implements JsonDeserializer<OrderItem> {

        public Deserializer() {
        }

        @Override
        public OrderItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return deserializeOrderItem(json, typeOfT, context);
        }

        public OrderItem deserializeOrderItem(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Each field is read through JsonUtils under a JSON key that has the same name as the
            // model field.
            int id = JsonUtils.getInt(json, "id");
            String clientOrderNumber = JsonUtils.getString(json, "clientOrderNumber");
            BigDecimal amount = JsonUtils.getDecimal(json, "amount");
            BigDecimal total = JsonUtils.getDecimal(json, "total");
            int orderStatus = JsonUtils.getInt(json, "orderStatus");
            int orderType = JsonUtils.getInt(json, "orderType");
            // createdAt arrives as epoch milliseconds and becomes a DateTime in the default zone;
            // for example, a value of 0 becomes the Unix epoch.
            DateTime date = new DateTime(JsonUtils.getLong(json, "createdAt"));

            return new OrderItem(
                    id,
                    clientOrderNumber,
                    amount,
                    total,
                    orderStatus,
                    orderType,
                    date
            );
        }
    }
}

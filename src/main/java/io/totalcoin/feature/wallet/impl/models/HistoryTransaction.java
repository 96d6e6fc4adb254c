/*
 * Holds one wallet history entry as an immutable value that Gson fills from the JSON keys named by
 * @SerializedName, and that Android can pass between components as a Parcelable. The only declared
 * constructor reads a Parcel, and writeToParcel writes the same twelve fields in the same order,
 * so the two must change together. Getters route strings through nullToEmpty and decimals through
 * orZero, while equals, hashCode and toString work on the raw fields.
 */
package io.totalcoin.feature.wallet.impl.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import static io.totalcoin.lib.core.base.support.NumberDefaults.orZero;
import static io.totalcoin.lib.core.utils.ObjectUtils.hash;
import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;
import static io.totalcoin.lib.core.utils.StringUtils.nullToEmpty;

public class HistoryTransaction implements Parcelable {

    /**
     * Each field is final and has no setter, so its value comes either from Gson writing it by
     * reflection or from the Parcel constructor.
     */
    @SerializedName("id")
    private final String id;
    @SerializedName("orderNumber")
    private final String orderNumber;
    @SerializedName("fromAddress")
    private final String fromAddress;
    @SerializedName("toAddress")
    private final String toAddress;
    @SerializedName("address")
    private final String address;
    @SerializedName("total")
    private final BigDecimal total;
    @SerializedName("amount")
    private final BigDecimal amount;
    @SerializedName("fee")
    private final BigDecimal fee;
    @SerializedName("createdAt")
    private final long createdAt;
    @SerializedName("orderStatus")
    private final int orderStatus;
    @SerializedName("transactionNumber")
    private final String transactionNumber;
    @SerializedName("orderType")
    private final int orderType;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: five strings, three
     * serialized BigDecimals, a long, an int, a string and an int. Moving one read shifts every
     * later value onto the wrong field, so createdAt, for example, would be read from bytes meant
     * for another field.
     */
    protected HistoryTransaction(Parcel in) {
        id = in.readString();
        orderNumber = in.readString();
        fromAddress = in.readString();
        toAddress = in.readString();
        address = in.readString();
        total = (BigDecimal) in.readSerializable();
        amount = (BigDecimal) in.readSerializable();
        fee = (BigDecimal) in.readSerializable();
        createdAt = in.readLong();
        orderStatus = in.readInt();
        transactionNumber = in.readString();
        orderType = in.readInt();
    }

    /**
     * The raw value goes through nullToEmpty so that callers are not handed a null when the JSON
     * left out the key; each String getter below follows the same pattern.
     */
    public String getId() {
        return nullToEmpty(id);
    }

    public String getOrderNumber() {
        return nullToEmpty(orderNumber);
    }

    public String getFromAddress() {
        return nullToEmpty(fromAddress);
    }

    public String getToAddress() {
        return nullToEmpty(toAddress);
    }

    public String getAddress() {
        return nullToEmpty(address);
    }

    /**
     * The BigDecimal getters pass through orZero, so a missing total, amount or fee is not
     * returned as null.
     */
    public BigDecimal getTotal() {
        return orZero(total);
    }

    public BigDecimal getAmount() {
        return orZero(amount);
    }

    public BigDecimal getFee() {
        return orZero(fee);
    }

    /**
     * createdAt, orderStatus and orderType are primitives, so a key absent from the JSON leaves
     * them at 0 rather than null.
     */
    public long getCreatedAt() {
        return createdAt;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getTransactionNumber() {
        return nullToEmpty(transactionNumber);
    }

    public int getOrderType() {
        return orderType;
    }

    /**
     * Compares the raw fields, not the getters, so the defaulting done in the getters plays no
     * part here. hashCode uses the same twelve fields, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HistoryTransaction that = (HistoryTransaction) o;
        return isEqual(id, that.id) &&
                isEqual(orderNumber, that.orderNumber) &&
                isEqual(fromAddress, that.fromAddress) &&
                isEqual(toAddress, that.toAddress) &&
                isEqual(address, that.address) &&
                isEqual(total, that.total) &&
                isEqual(amount, that.amount) &&
                isEqual(fee, that.fee) &&
                isEqual(createdAt, that.createdAt) &&
                isEqual(orderStatus, that.orderStatus) &&
                isEqual(transactionNumber, that.transactionNumber) &&
                isEqual(orderType, that.orderType);
    }

    @Override
    public int hashCode() {
        return hash(
                id,
                orderNumber,
                fromAddress,
                toAddress,
                address,
                total,
                amount,
                fee,
                createdAt,
                orderStatus,
                transactionNumber,
                orderType
        );
    }

    /**
     * The labels printed here do not always match the field names: fromAddress prints as mFrom,
     * fee as mCommission, createdAt as mCreateDate and orderStatus as mStatus.
     */
    @Override
    public String toString() {
        return "HistoryTransaction{" +
                "mId='" + id + '\'' +
                ", mOrderNumber='" + orderNumber + '\'' +
                ", mFrom='" + fromAddress + '\'' +
                ", mTo='" + toAddress + '\'' +
                ", mAddress='" + address + '\'' +
                ", mTotal=" + total +
                ", mAmount=" + amount +
                ", mCommission=" + fee +
                ", mCreateDate=" + createdAt +
                ", mStatus=" + orderStatus +
                ", mTransactionNumber='" + transactionNumber + '\'' +
                ", mOrderType=" + orderType +
                '}';
    }

    /**
     * Android looks up this public static field to rebuild instances from a Parcel, and
     * TransactionCreator hands the Parcel to the protected constructor.
     */
    public static final Creator<HistoryTransaction> CREATOR = new TransactionCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract that the Parcel constructor depends on, so a new field
     * must go in at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(orderNumber);
        dest.writeString(fromAddress);
        dest.writeString(toAddress);
        dest.writeString(address);
        dest.writeSerializable(total);
        dest.writeSerializable(amount);
        dest.writeSerializable(fee);
        dest.writeLong(createdAt);
        dest.writeInt(orderStatus);
        dest.writeString(transactionNumber);
        dest.writeInt(orderType);
    }

    private static final class TransactionCreator implements Creator<HistoryTransaction> {

        @Override
        public HistoryTransaction createFromParcel(Parcel in) {
            return new HistoryTransaction(in);
        }

        @Override
        public HistoryTransaction[] newArray(int size) {
            return new HistoryTransaction[size];
        }
    }

}

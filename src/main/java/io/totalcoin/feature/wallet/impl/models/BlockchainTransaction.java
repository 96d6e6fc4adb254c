/*
 * Holds one blockchain transaction as returned by the wallet API's transaction endpoint; Gson
 * fills it through the SerializedName keys, and it moves between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must handle the seven fields in the same
 * order, and equals compares all seven fields.
 */
package io.totalcoin.feature.wallet.impl.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

public class BlockchainTransaction implements Parcelable {

    /**
     * Rebuilds instances from a Parcel through the protected constructor; newArray only allocates
     * the typed array.
     */
    public static final Creator<BlockchainTransaction> CREATOR = new Creator<BlockchainTransaction>() {

        @Override
        public BlockchainTransaction createFromParcel(Parcel in) {
            return new BlockchainTransaction(in);
        }

        @Override
        public BlockchainTransaction[] newArray(int size) {
            return new BlockchainTransaction[size];
        }
    };
    /**
     * Gson sets these final fields reflectively, because the only constructor reads a Parcel, so
     * JSON values never pass through a constructor.
     */
    @SerializedName("tx")
    private final String txId;
    @SerializedName("from")
    private final String fromAddress;
    @SerializedName("to")
    private final String toAddress;
    @SerializedName("value")
    private final BigDecimal value;
    @SerializedName("fee")
    private final BigDecimal fee;
    @SerializedName("confirmations")
    private final int confirmations;
    @SerializedName("status")
    private final String status;

    /**
     * Reads fields in exactly the order writeToParcel writes them; the BigDecimal amounts travel
     * as Serializable objects because Parcel has no dedicated BigDecimal method.
     */
    protected BlockchainTransaction(Parcel in) {
        txId = in.readString();
        fromAddress = in.readString();
        toAddress = in.readString();
        value = (BigDecimal) in.readSerializable();
        fee = (BigDecimal) in.readSerializable();
        confirmations = in.readInt();
        status = in.readString();
    }

    public int getConfirmations() {
        return confirmations;
    }

    /**
     * Two transactions are equal only when every field matches, including confirmations, so the
     * same tx fetched again with 3 confirmations instead of 2 compares unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BlockchainTransaction that = (BlockchainTransaction) o;

        return ObjectUtils.isEqual(txId, that.txId) &&
                ObjectUtils.isEqual(fromAddress, that.fromAddress) &&
                ObjectUtils.isEqual(toAddress, that.toAddress) &&
                ObjectUtils.isEqual(value, that.value) &&
                ObjectUtils.isEqual(fee, that.fee) &&
                ObjectUtils.isEqual(confirmations, that.confirmations) &&
                ObjectUtils.isEqual(status, that.status);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(
                txId,
                txId,
                toAddress,
                value,
                fee,
                confirmations,
                status
        );
    }

    @Override
    public String toString() {
        return "BlockchainTransaction{" +
                "mId='" + txId + '\'' +
                "mFrom='" + fromAddress + '\'' +
                "mTo='" + toAddress + '\'' +
                "mValue='" + value + '\'' +
                "mFee='" + fee + '\'' +
                "mConfirmations='" + confirmations + '\'' +
                "mStatus='" + status + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract with the Parcel constructor, so a new field has to go at
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(txId);
        dest.writeString(fromAddress);
        dest.writeString(toAddress);
        dest.writeSerializable(value);
        dest.writeSerializable(fee);
        dest.writeInt(confirmations);
        dest.writeString(status);
    }
}

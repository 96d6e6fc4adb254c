/*
 * Holds an immutable snapshot of one coin wallet: its identifiers, a creation time, coin and fiat
 * codes, and four BigDecimal amounts. The public constructor passes every reference argument
 * through requireNonNull, and the getters return the fields directly with no null handling. A
 * Wallet can be written to an Android Parcel and rebuilt through CREATOR, which calls the Parcel
 * constructor; both sides walk the ten fields in the same order. equals, hashCode and toString
 * cover all ten fields.
 */
package io.totalcoin.lib.core.base.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import static io.totalcoin.lib.core.utils.ObjectUtils.hash;
import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class Wallet implements Parcelable {

    /**
     * Rebuilds wallets from a Parcel through the protected constructor; Android requires a static
     * CREATOR field on Parcelable types.
     */
    public static final Creator<Wallet> CREATOR = new Parcelable.Creator<Wallet>() {
        @Override
        public Wallet createFromParcel(Parcel in) {
            return new Wallet(in);
        }

        @Override
        public Wallet[] newArray(int size) {
            return new Wallet[size];
        }
    };

    private final String guid;
    private final String address;
    private final BigDecimal balance;
    private final long createdAt;
    private final String coinName;
    private final String coinCode;
    private final String fiatCode;
    private final BigDecimal currencyAvailableBalance;
    private final BigDecimal currencyBalance;
    private final BigDecimal cryptoLockedBalance;

    public Wallet(String guid, String address, BigDecimal balance, long createdAt, String coinName, String coinCode, String fiatCode, BigDecimal currencyAvailableBalance, BigDecimal currencyBalance, BigDecimal cryptoLockedBalance) {
        this.guid = requireNonNull(guid);
        this.address = requireNonNull(address);
        this.balance = requireNonNull(balance);
        // createdAt is a primitive long, the one argument that cannot be null, so it is assigned
        // without a check.
        this.createdAt = createdAt;
        this.coinName = requireNonNull(coinName);
        this.coinCode = requireNonNull(coinCode);
        this.fiatCode = requireNonNull(fiatCode);
        this.currencyAvailableBalance = requireNonNull(currencyAvailableBalance);
        this.currencyBalance = requireNonNull(currencyBalance);
        this.cryptoLockedBalance = requireNonNull(cryptoLockedBalance);
    }

    /**
     * Skips the public constructor's null checks and relies on the Parcel contents. It must read
     * in the order writeToParcel wrote: two strings, balance, createdAt, three codes, then the
     * remaining three amounts.
     */
    protected Wallet(Parcel in) {
        guid = in.readString();
        address = in.readString();
        // Parcel has no BigDecimal method, so amounts go through Java serialization, which keeps
        // both the unscaled value and the scale.
        balance = (BigDecimal) in.readSerializable();
        // readValue returns an Object; the cast to Long then unboxes it into the primitive field.
        createdAt = (Long) in.readValue(Long.class.getClassLoader());
        coinName = in.readString();
        coinCode = in.readString();
        fiatCode = in.readString();
        currencyAvailableBalance = (BigDecimal) in.readSerializable();
        currencyBalance = (BigDecimal) in.readSerializable();
        cryptoLockedBalance = (BigDecimal) in.readSerializable();
    }

    public String getGuid() {
        return guid;
    }

    public String getAddress() {
        return address;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getCoinName() {
        return coinName;
    }

    public String getCoinCode() {
        return coinCode;
    }

    public String getFiatCode() {
        return fiatCode;
    }

    public BigDecimal getCurrencyAvailableBalance() {
        return currencyAvailableBalance;
    }

    public BigDecimal getCurrencyBalance() {
        return currencyBalance;
    }

    public BigDecimal getCryptoLockedBalance() {
        return cryptoLockedBalance;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guid);
        dest.writeString(address);
        dest.writeSerializable(balance);
        // Uses writeValue to pair with the readValue call in the Parcel constructor, because
        // writeValue tags the value with its type. Switching only one side to writeLong or
        // readLong would misalign everything read after it.
        dest.writeValue(createdAt);
        dest.writeString(coinName);
        dest.writeString(coinCode);
        dest.writeString(fiatCode);
        dest.writeSerializable(currencyAvailableBalance);
        dest.writeSerializable(currencyBalance);
        dest.writeSerializable(cryptoLockedBalance);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        Wallet wallet = (Wallet) other;
        return isEqual(guid, wallet.guid) &&
                isEqual(address, wallet.address) &&
                isEqual(balance, wallet.balance) &&
                isEqual(createdAt, wallet.createdAt) &&
                isEqual(coinName, wallet.coinName) &&
                isEqual(coinCode, wallet.coinCode) &&
                isEqual(fiatCode, wallet.fiatCode) &&
                isEqual(currencyAvailableBalance, wallet.currencyAvailableBalance) &&
                isEqual(currencyBalance, wallet.currencyBalance) &&
                isEqual(cryptoLockedBalance, wallet.cryptoLockedBalance);
    }

    @Override
    public int hashCode() {
        // Covers the same ten fields as equals, so equal wallets share a hash code.
        return hash(guid, address, balance, createdAt, coinName, coinCode, fiatCode, currencyAvailableBalance, currencyBalance, cryptoLockedBalance);
    }

    @Override
    public String toString() {
        return "Wallet{" +
                "mGuid='" + guid + '\'' +
                ", mAddress='" + address + '\'' +
                ", mBalance='" + balance + '\'' +
                ", mCreatedAt='" + createdAt + '\'' +
                ", mCoinName=" + coinName +
                ", mCoinCode=" + coinCode +
                ", mFiatCode=" + fiatCode +
                ", mCurrencyAvailableBalance=" + currencyAvailableBalance +
                ", mCurrencyBalance=" + currencyBalance +
                ", mCryptoLockedBalance=" + cryptoLockedBalance +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Holds one coin holding: its raw balance, that balance converted into a conversion currency, and
 * change figures, plus a modification time and the coin's name and code. Every field is final, so
 * an Asset never changes after construction. It is Parcelable, so it can cross Android component
 * boundaries: writeToParcel flattens the fields in one fixed order and the Parcel constructor
 * reads them back in that same order. Each BigDecimal travels as text through
 * ObjectUtils.decimalToString and parseDecimal. equals and hashCode both cover all ten fields.
 */
package io.totalcoin.lib.core.base.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

public final class Asset implements Parcelable {

    /**
     * Android rebuilds Parcelable objects through the public static field named CREATOR, so this
     * field must keep that name.
     */
    public static final Creator<Asset> CREATOR      = new AssetCreator();

    private final String               guid;
    private final BigDecimal           balance;
    private final String               conversionCurrency;
    private final BigDecimal           currencyBalance;
    private final BigDecimal           currencyAvailableBalance;
    private final BigDecimal           percentChange;
    private final BigDecimal           balanceChange;
    private final long                 modifiedAt;
    private final String               coinName;
    private final String               coinCode;

    /**
     * Every reference argument passes through ObjectUtils.requireNonNull; modifiedAt, being a
     * primitive, is the only value taken as given.
     */
    public Asset(String guid,
                 BigDecimal balance,
                 String conversionCurrency,
                 BigDecimal currencyBalance,
                 BigDecimal currencyAvailableBalance,
                 BigDecimal percentChange,
                 BigDecimal balanceChange,
                 long modifiedAt,
                 String coinName,
                 String coinCode) {

        this.guid = ObjectUtils.requireNonNull(guid);
        this.balance = ObjectUtils.requireNonNull(balance);
        this.conversionCurrency = ObjectUtils.requireNonNull(conversionCurrency);
        this.currencyBalance = ObjectUtils.requireNonNull(currencyBalance);
        this.currencyAvailableBalance = ObjectUtils.requireNonNull(currencyAvailableBalance);
        this.percentChange = ObjectUtils.requireNonNull(percentChange);
        this.balanceChange = ObjectUtils.requireNonNull(balanceChange);
        this.modifiedAt = modifiedAt;
        this.coinName = ObjectUtils.requireNonNull(coinName);
        this.coinCode = ObjectUtils.requireNonNull(coinCode);

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: guid, five decimals with
     * conversionCurrency after the first, then the long, then the two names. Reordering either
     * side shifts every later read onto the wrong value. This path does not run the requireNonNull
     * checks.
     */
    protected Asset(Parcel in) {

        guid = in.readString();
        // Parcel has no BigDecimal method, so each decimal is read back from the string that
        // decimalToString produced.
        balance = ObjectUtils.parseDecimal(in.readString());
        conversionCurrency = in.readString();
        currencyBalance = ObjectUtils.parseDecimal(in.readString());
        currencyAvailableBalance = ObjectUtils.parseDecimal(in.readString());
        percentChange = ObjectUtils.parseDecimal(in.readString());
        balanceChange = ObjectUtils.parseDecimal(in.readString());
        // The one non-string entry; it sits between balanceChange and coinName, so readLong must
        // stay in this slot.
        modifiedAt = in.readLong();
        coinName = in.readString();
        coinCode = in.readString();

    }

    public String getGuid() {
        return guid;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public String getConversionCurrency() {
        return conversionCurrency;
    }

    public BigDecimal getCurrencyBalance() {
        return currencyBalance;
    }

    public BigDecimal getCurrencyAvailableBalance() {
        return currencyAvailableBalance;
    }

    public BigDecimal getPercentChange() {
        return percentChange;
    }

    public BigDecimal getBalanceChange() {
        return balanceChange;
    }

    public long getModifiedAt() { return modifiedAt; }

    public String getCoinName() {
        return coinName;
    }

    public String getCoinCode() {
        return coinCode;
    }

    /**
     * Zero says the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract for the Parcel constructor; any field added must be
     * written and read at the same position. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(guid);
        parcel.writeString(ObjectUtils.decimalToString(balance));
        parcel.writeString(conversionCurrency);
        parcel.writeString(ObjectUtils.decimalToString(currencyBalance));
        parcel.writeString(ObjectUtils.decimalToString(currencyAvailableBalance));
        parcel.writeString(ObjectUtils.decimalToString(percentChange));
        parcel.writeString(ObjectUtils.decimalToString(balanceChange));
        parcel.writeLong(modifiedAt);
        parcel.writeString(coinName);
        parcel.writeString(coinCode);

    }

    @Override
    public boolean equals(Object object) {

        if (this == object) {
            return true;
        }

        // The class is final, so the getClass comparison only rejects objects of other types.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        Asset other = (Asset) object;

        return ObjectUtils.isEqual(guid, other.guid)
            && ObjectUtils.isEqual(balance, other.balance)
            && ObjectUtils.isEqual(conversionCurrency, other.conversionCurrency)
            && ObjectUtils.isEqual(currencyBalance, other.currencyBalance)
            && ObjectUtils.isEqual(currencyAvailableBalance, other.currencyAvailableBalance)
            && ObjectUtils.isEqual(percentChange, other.percentChange)
            && ObjectUtils.isEqual(balanceChange, other.balanceChange)
            && ObjectUtils.isEqual(modifiedAt, other.modifiedAt)
            && ObjectUtils.isEqual(coinName, other.coinName)
            && ObjectUtils.isEqual(coinCode, other.coinCode)

            ;

    }

    @Override
    public int hashCode() {

        // Hashes the same ten fields that equals compares, so equal assets get equal hashes.
        return ObjectUtils.hash(guid, balance, conversionCurrency, currencyBalance, currencyAvailableBalance,
                percentChange, balanceChange, modifiedAt, coinName, coinCode);

    }

    @Override
    public String toString() {
        return "Asset{" +
                "mGuid='" + guid + '\'' +
                ", mBalance='" + balance + '\'' +
                ", mConversionCurrency='" + conversionCurrency + '\'' +
                ", mConversionCurrency=" + conversionCurrency +
                ", mCurrencyBalance=" + currencyBalance +
                ", mCurrencyAvailableBalance=" + currencyAvailableBalance +
                ", mPercentChange=" + percentChange +
                ", mBalanceChange=" + balanceChange +
                ", mModifiedAt=" + modifiedAt +
                ", mCoinName=" + coinName +
                ", mCoinCode=" + coinCode +
                '}';
    }

    /**
     * createFromParcel hands the parcel to the protected constructor; newArray returns an array of
     * nulls with the requested length.
     */
    private static final class AssetCreator implements Creator<Asset> {

        @Override
        public Asset createFromParcel(Parcel source) {
            return new Asset(source);
        }

        @Override
        public Asset[] newArray(int size) {
            return new Asset[size];
        }

    }

}

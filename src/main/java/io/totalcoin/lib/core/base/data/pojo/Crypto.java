/*
 * Carries one crypto asset's identifiers and market snapshot: prices, market capitalisation,
 * percent change, ask and bid in a conversion currency and in BTC, supply, volume and update time.
 * Callers fill it field by field through setters after the no-arg constructor. It travels between
 * Android components as a Parcelable, with every BigDecimal written as a string through
 * ObjectUtils.decimalToString and read back with ObjectUtils.parseDecimal. Getters hide nulls
 * where they can: string getters go through StringUtils.nullToEmpty and most decimal getters
 * through NumberDefaults.orZero, whereas equals, hashCode, toString and writeToParcel work on the
 * raw, possibly null, fields.
 */
package io.totalcoin.lib.core.base.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import org.joda.time.DateTime;

import io.totalcoin.lib.core.base.support.NumberDefaults;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

public class Crypto implements Parcelable {
    public static final Creator<Crypto> CREATOR = new CryptoCreator();

    private String id;
    private String code;
    private String name;
    private String conversionCurrency;
    private BigDecimal marketCap;
    private BigDecimal previousPercentChange;
    private BigDecimal percentChange;
    private BigDecimal previousPrice;
    private BigDecimal price;
    private BigDecimal priceBtc;
    private BigDecimal ask;
    private BigDecimal bid;
    private BigDecimal askBtc;
    private BigDecimal bidBtc;
    /**
     * Plain ints, so a Crypto built with the no-arg constructor holds 0 here until
     * setAvailableSupply or setVolume is called. They are parcelled with writeInt, not as strings.
     */
    private int availableSupply;
    private int volume;
    private DateTime updateDate;

    /**
     * Leaves every reference field null and both ints 0; callers populate the instance through the
     * setters.
     */
    public Crypto() {
    }

    /**
     * Reads in writeToParcel's order, not declaration order: previousPrice comes after volume, the
     * updateDate presence byte and millis follow it, and previousPercentChange is last. A field
     * added to one method must go to the same position in the other.
     */
    protected Crypto(Parcel in) {
        this.id = in.readString();
        this.code = in.readString();
        this.name = in.readString();
        this.conversionCurrency = in.readString();
        this.marketCap = ObjectUtils.parseDecimal(in.readString());
        this.percentChange = ObjectUtils.parseDecimal(in.readString());
        this.price = ObjectUtils.parseDecimal(in.readString());
        this.priceBtc = ObjectUtils.parseDecimal(in.readString());
        this.ask = ObjectUtils.parseDecimal(in.readString());
        this.bid = ObjectUtils.parseDecimal(in.readString());
        this.askBtc = ObjectUtils.parseDecimal(in.readString());
        this.bidBtc = ObjectUtils.parseDecimal(in.readString());
        this.availableSupply = in.readInt();
        this.volume = in.readInt();
        this.previousPrice = ObjectUtils.parseDecimal(in.readString());
        // A non-zero flag byte means a long of epoch millis follows. With flag 0 nothing else is
        // read for this field, so the next string read is previousPercentChange.
        this.updateDate = in.readByte() != 0 ? new DateTime(in.readLong()) : null;
        this.previousPercentChange = ObjectUtils.parseDecimal(in.readString());
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns "" rather than null when no code was set, so callers can chain String methods
     * without a null check.
     */
    public String getCode() {
        return StringUtils.nullToEmpty(code);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return StringUtils.nullToEmpty(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConversionCurrency() {
        return StringUtils.nullToEmpty(conversionCurrency);
    }

    public void setConversionCurrency(String conversionCurrency) {
        this.conversionCurrency = conversionCurrency;
    }

    /**
     * The stored field may be null; the getter hands it to NumberDefaults.orZero instead of
     * returning it directly.
     */
    public BigDecimal getMarketCap() {
        return NumberDefaults.orZero(marketCap);
    }

    public void setMarketCap(BigDecimal marketCap) {
        this.marketCap = marketCap;
    }

    public BigDecimal getPercentChange() {
        return NumberDefaults.orZero(percentChange);
    }

    public void setPercentChange(BigDecimal percentChange) {
        this.percentChange = percentChange;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setPriceBtc(BigDecimal priceBtc) {
        this.priceBtc = priceBtc;
    }

    public BigDecimal getAsk() {
        return NumberDefaults.orZero(ask);
    }

    public void setAsk(BigDecimal ask) {
        this.ask = ask;
    }

    public BigDecimal getBid() {
        return NumberDefaults.orZero(bid);
    }

    public void setBid(BigDecimal bid) {
        this.bid = bid;
    }

    /**
     * Unlike getAsk and getBid, this returns the field unwrapped, so it yields null when setAskBtc
     * was never called or was given null; the same holds for getBidBtc.
     */
    public BigDecimal getAskBtc() {
        return askBtc;
    }

    public void setAskBtc(BigDecimal askBtc) {
        this.askBtc = askBtc;
    }

    public BigDecimal getBidBtc() {
        return bidBtc;
    }

    public void setBidBtc(BigDecimal bidBtc) {
        this.bidBtc = bidBtc;
    }

    public void setAvailableSupply(int availableSupply) {
        this.availableSupply = availableSupply;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setUpdateDate(DateTime updateDate) {
        this.updateDate = updateDate;
    }

    public void setPreviousPercentChange(BigDecimal previousPercentChange) {
        this.previousPercentChange = previousPercentChange;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Crypto crypto = (Crypto) o;
        // Compares the raw fields, not the getter values: a Crypto with code null and one with
        // code "" both report getCode() as "", yet they are not equal.
        return (availableSupply == crypto.availableSupply
                && volume == crypto.volume
                && ObjectUtils.isEqual(id, crypto.id)
                && ObjectUtils.isEqual(code, crypto.code)
                && ObjectUtils.isEqual(name, crypto.name)
                && ObjectUtils.isEqual(conversionCurrency, crypto.conversionCurrency)
                && ObjectUtils.isEqual(marketCap, crypto.marketCap)
                && ObjectUtils.isEqual(percentChange, crypto.percentChange)
                && ObjectUtils.isEqual(price, crypto.price)
                && ObjectUtils.isEqual(priceBtc, crypto.priceBtc)
                && ObjectUtils.isEqual(ask, crypto.ask)
                && ObjectUtils.isEqual(bid, crypto.bid)
                && ObjectUtils.isEqual(askBtc, crypto.askBtc)
                && ObjectUtils.isEqual(bidBtc, crypto.bidBtc)
                && ObjectUtils.isEqual(previousPrice, crypto.previousPrice)
                && ObjectUtils.isEqual(updateDate, crypto.updateDate)
                && ObjectUtils.isEqual(previousPercentChange, crypto.previousPercentChange));
    }

    @Override
    public int hashCode() {
        // Hashes the same seventeen fields that equals compares; the two ints are boxed when
        // passed in.
        return ObjectUtils.hash(id, code, name, conversionCurrency, marketCap, percentChange, price,
                priceBtc, ask, bid, askBtc, bidBtc, availableSupply, volume, previousPrice,
                updateDate, previousPercentChange);
    }

    @Override
    public String toString() {
        // Labels each field with an m prefix and prints raw values, so unset fields show as null.
        // previousPercentChange is printed second even though it is parcelled last.
        return "Crypto{" +
                "mId='" + id + '\'' +
                ", mCode='" + code + '\'' +
                ", mName='" + name + '\'' +
                ", mConversionCurrency='" + conversionCurrency + '\'' +
                ", mMarketCap=" + marketCap +
                ", mPreviousPercentChange=" + previousPercentChange +
                ", mPercentChange=" + percentChange +
                ", mPrice=" + price +
                ", mPriceBtc=" + priceBtc +
                ", mAsk=" + ask +
                ", mBid=" + bid +
                ", mAskBtc=" + askBtc +
                ", mBidBtc=" + bidBtc +
                ", mAvailableSupply=" + availableSupply +
                ", mVolume=" + volume +
                ", mPreviousPrice=" + previousPrice +
                ", mUpdateDate=" + updateDate +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each BigDecimal is written as a string so that the Parcel constructor can rebuild it
        // with ObjectUtils.parseDecimal; the write order here is the read order there.
        dest.writeString(this.id);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.conversionCurrency);
        dest.writeString(ObjectUtils.decimalToString(this.marketCap));
        dest.writeString(ObjectUtils.decimalToString(this.percentChange));
        dest.writeString(ObjectUtils.decimalToString(this.price));
        dest.writeString(ObjectUtils.decimalToString(this.priceBtc));
        dest.writeString(ObjectUtils.decimalToString(this.ask));
        dest.writeString(ObjectUtils.decimalToString(this.bid));
        dest.writeString(ObjectUtils.decimalToString(this.askBtc));
        dest.writeString(ObjectUtils.decimalToString(this.bidBtc));
        dest.writeInt(this.availableSupply);
        dest.writeInt(this.volume);
        dest.writeString(ObjectUtils.decimalToString(this.previousPrice));
        // updateDate may be null for a Crypto built with the no-arg constructor and no
        // setUpdateDate, so a presence flag precedes the millis.
        dest.writeByte(this.updateDate != null ? (byte) 1 : (byte) 0);
        if (this.updateDate != null) dest.writeLong(this.updateDate.getMillis());
        dest.writeString(ObjectUtils.decimalToString(this.previousPercentChange));
    }

    /**
     * Private creator behind CREATOR; newArray lets Android allocate typed arrays when a Crypto[]
     * is unparcelled.
     */
    private static final class CryptoCreator implements Parcelable.Creator<Crypto> {
        @Override
        public Crypto createFromParcel(Parcel source) {
            return new Crypto(source);
        }

        @Override
        public Crypto[] newArray(int size) {
            return new Crypto[size];
        }
    }
}

/*
 * One point of a coin's price chart: a price in the conversion currency, a price in BTC, a
 * timestamp and the currency name. Gson fills the final fields from the priceBTC, price, date and
 * conversionCurrency keys. The class can also travel in a Parcel, where both prices are written as
 * strings and read back in the same order.
 */
package io.totalcoin.feature.coin.impl.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.math.BigDecimal;

import static io.totalcoin.lib.core.utils.ObjectUtils.hash;
import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;

public final class ChartData implements Parcelable {

    @SerializedName("priceBTC")
    private final BigDecimal btcPrice;

    @SerializedName("price")
    private final BigDecimal price;

    @SerializedName("date")
    private final Long date;

    @SerializedName("conversionCurrency")
    private final String conversionCurrency;

    public BigDecimal getBtcPrice() {
        return btcPrice;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public Long getDate() {
        return date;
    }

    public String getConversionCurrency() {
        return conversionCurrency;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChartData chartData = (ChartData) o;

        // Two points are equal only when all four fields match, including the currency name;
        // hashCode is built from the same four fields.
        return
                isEqual(btcPrice, chartData.btcPrice)
                        && isEqual(price, chartData.price)
                        && isEqual(date, chartData.date)
                        && isEqual(conversionCurrency, chartData.conversionCurrency);
    }

    @Override
    public int hashCode() {
        return hash(
                btcPrice,
                price,
                date,
                conversionCurrency
        );
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ChartData{");
        sb.append("mBtcPrice=").append(btcPrice);
        sb.append("mPrice=").append(price);
        sb.append(", mDate=").append(date);
        sb.append(", mConversionCurrency=").append(conversionCurrency);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: BTC price string, price string,
     * date, then currency. Changing the order on one side misaligns every later field.
     */
    protected ChartData(Parcel in) {
        this.btcPrice = ObjectUtils.parseDecimal(in.readString());
        this.price = ObjectUtils.parseDecimal(in.readString());
        this.date = in.readLong();
        this.conversionCurrency = StringUtils.nullToEmpty(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Prices go into the parcel as strings through ObjectUtils.decimalToString and are parsed
        // back with ObjectUtils.parseDecimal in the constructor above.
        dest.writeString(ObjectUtils.decimalToString(this.btcPrice));
        dest.writeString(ObjectUtils.decimalToString(this.price));
        dest.writeLong(this.date);
        dest.writeString(this.conversionCurrency);
    }

    /**
     * Android looks up this CREATOR field by name to rebuild ChartData objects and arrays from a
     * Parcel, so it must stay public, static and final.
     */
    public static final Parcelable.Creator<ChartData> CREATOR =
            new ChartDataCreator();

    /**
     * The creator's public methods only forward: createFromParcel to readFromParcel to the Parcel
     * constructor, and newArray to createArray.
     */
    private static final class ChartDataCreator
            implements Parcelable.Creator<ChartData> {

        @Override
        public ChartData createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        public ChartData readFromParcel(Parcel source) {
            return new ChartData(source);
        }

        @Override
        public ChartData[] newArray(int size) {
            return createArray(size);
        }

        public ChartData[] createArray(int size) {
            return new ChartData[size];
        }
    }
}

/*
 * Holds the two fee range lists a coin offers, optimal and priority, plus a coin code that is set
 * after construction. FeeDeserializer builds it from JSON, callers may attach the coin through
 * setCoinCode, and writeToParcel and the Parcel constructor carry the two lists between Android
 * components.
 */
package io.totalcoin.feature.wallet.impl.models;

import android.os.Parcel;
import android.os.Parcelable;

import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

public class Fee implements Parcelable {

    /**
     * The nested creator rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<Fee> CREATOR = new FeeCreator();
    private final List<FeeRange> optimalRanges;
    private final List<FeeRange> priorityRanges;
    /**
     * This is the only mutable field: it stays null until setCoinCode is called and is read back
     * through getCoinCode.
     */
    private String coinCode;

    public Fee(List<FeeRange> optimalRanges,
               List<FeeRange> priorityRanges) {
        this.optimalRanges = ObjectUtils.requireNonNull(optimalRanges);
        this.priorityRanges = ObjectUtils.requireNonNull(priorityRanges);
    }

    /**
     * Reads both lists in the order writeToParcel writes them, using FeeRange.CREATOR to build
     * each element.
     */
    protected Fee(Parcel in) {
        optimalRanges = in.createTypedArrayList(FeeRange.CREATOR);
        priorityRanges = in.createTypedArrayList(FeeRange.CREATOR);
    }

    public void setCoinCode(String coinCode) {
        this.coinCode = coinCode;
    }

    public String getCoinCode() {
        return StringUtils.nullToEmpty(coinCode);
    }

    public List<FeeRange> getOptimalRanges() {
        return optimalRanges;
    }

    public List<FeeRange> getPriorityRanges() {
        return priorityRanges;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Fee that = (Fee) o;

        // equals includes coinCode, so two Fee objects with identical ranges but different coin
        // codes are unequal.
        return ObjectUtils.isEqual(coinCode, that.coinCode) &&
                ObjectUtils.isEqual(optimalRanges, that.optimalRanges) &&
                ObjectUtils.isEqual(priorityRanges, that.priorityRanges);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(coinCode, optimalRanges, priorityRanges);
    }

    @Override
    public String toString() {
        // Each list is converted to an array so that Arrays.toString prints every FeeRange through
        // its own toString.
        return "Fee{" +
                "mCoinCode='" + coinCode + '\'' +
                "mOptimalRanges='" + Arrays.toString(optimalRanges.toArray()) + '\'' +
                "mPriorityRanges='" + Arrays.toString(priorityRanges.toArray()) + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(optimalRanges);
        dest.writeTypedList(priorityRanges);
    }

    private static final class FeeCreator implements Creator<Fee> {
        @Override
        public Fee createFromParcel(Parcel in) {
            return new Fee(in);
        }

        @Override
        public Fee[] newArray(int size) {
            return new Fee[size];
        }
    }
}

/*
 * Holds one coin's technical analysis as two lists, crypto signals and pivot indicators, and
 * passes it between Android components as a Parcelable. The public constructor takes both lists
 * through CollectionUtils.copyList. writeToParcel writes the crypto list and then the pivot list,
 * and the Parcel constructor reads them back in that same order. equals and hashCode compare only
 * these two lists, so two instances with equal lists count as the same analysis.
 */
package io.totalcoin.feature.coin.impl.models;

import android.os.Parcel;
import android.os.Parcelable;

import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.List;

public final class TechAnalysis implements android.os.Parcelable {

    /**
     * Android finds this field by name to rebuild instances; it calls the protected Parcel
     * constructor through TechAnalysisCreator.
     */
    public static final android.os.Parcelable.Creator<TechAnalysis> CREATOR = new TechAnalysisCreator();

    private final List<CryptoSignals> cryptoIndicators;
    private final List<PivotIndicators> pivotIndicators;

    public TechAnalysis(List<CryptoSignals> cryptoIndicators, List<PivotIndicators> pivotIndicators) {
        this.cryptoIndicators = CollectionUtils.copyList(cryptoIndicators);
        this.pivotIndicators = CollectionUtils.copyList(pivotIndicators);
    }

    /**
     * The reads must stay in the order writeToParcel writes. Swapping them would put pivot data
     * into the crypto field.
     */
    protected TechAnalysis(Parcel in) {
        this.cryptoIndicators = CollectionUtils.readList(in, CryptoIndicator.class.getClassLoader());
        this.pivotIndicators = CollectionUtils.readList(in, PivotIndicators.class.getClassLoader());
    }

    public List<CryptoSignals> getCryptoIndicators() {
        return cryptoIndicators;
    }

    public List<PivotIndicators> getPivotIndicators() {
        return pivotIndicators;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no special contents, such as file descriptors, are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor: the crypto list first, then the
        // pivot list.
        dest.writeList(this.cryptoIndicators);
        dest.writeList(this.pivotIndicators);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means only a TechAnalysis can ever be equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        TechAnalysis that = (TechAnalysis) o;
        return ObjectUtils.isEqual(cryptoIndicators, that.cryptoIndicators) &&
                ObjectUtils.isEqual(pivotIndicators, that.pivotIndicators);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal instances hash alike.
        return ObjectUtils.hash(cryptoIndicators, pivotIndicators);
    }

    @Override
    public String toString() {
        // The labels here differ from the field names, so search logs for these labels.
        return "TechAnalysis{" +
                "mCryptoIndicator=" + cryptoIndicators +
                ", mPivotIndicators=" + pivotIndicators +
                '}';
    }

    private static final class TechAnalysisCreator implements Parcelable.Creator<TechAnalysis> {

        @Override
        public TechAnalysis createFromParcel(Parcel source) {
            return new TechAnalysis(source);
        }

        @Override
        public TechAnalysis[] newArray(int size) {
            return new TechAnalysis[size];
        }
    }
}

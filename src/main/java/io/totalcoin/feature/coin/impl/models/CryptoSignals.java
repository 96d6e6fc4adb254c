/*
 * One group of technical signals for a coin: a name, a compound verdict and a list of
 * CryptoIndicator entries. Gson fills them from the name, compound and signals keys, and
 * TechAnalysisDeserializer builds one for each element of the indicators array. The getters supply
 * defaults for a missing name and compound. The whole group, list included, can be written to and
 * rebuilt from a Parcel.
 */
package io.totalcoin.feature.coin.impl.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.List;

import static io.totalcoin.lib.core.utils.ObjectUtils.hash;
import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;

public final class CryptoSignals implements Parcelable {

    @SerializedName("name")
    private final String name;

    @SerializedName("compound")
    private final String compound;

    @SerializedName("signals")
    private final List<CryptoIndicator> indicators;


    public String getName() {
        return StringUtils.nullToEmpty(name);
    }

    public String getCompound() {
        return compound == null ? "FLAT" : compound;
    }

    public List<CryptoIndicator> getIndicators() {
        return CollectionUtils.copyList(indicators);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.compound);
        // writeList records each CryptoIndicator together with its class name. The reader must
        // therefore supply a class loader that can find CryptoIndicator, which is why the
        // constructor passes CryptoIndicator's own loader.
        dest.writeList(this.indicators);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CryptoSignals that = (CryptoSignals) o;

        // Two groups are equal only when name, compound and the indicator list all match; the
        // getters' defaults play no part.
        return
                isEqual(name, that.name)
                        && isEqual(compound, that.compound)
                        && isEqual(indicators, that.indicators);
    }

    @Override
    public int hashCode() {
        return
                hash(
                        name,
                        compound,
                        indicators
                );
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CryptoSignals{");
        sb.append("mName='").append(name).append('\'');
        sb.append(", mCompound='").append(compound).append('\'');
        sb.append(", mIndicators=").append(indicators);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Reads name, compound and then the list, mirroring writeToParcel. The list is rebuilt through
     * CollectionUtils.readList.
     */
    protected CryptoSignals(Parcel in) {
        this.name = in.readString();
        this.compound = in.readString();
        this.indicators = CollectionUtils.readList(in, CryptoIndicator.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CryptoSignals> CREATOR =
            new CryptoSignalsCreator();

    private static final class CryptoSignalsCreator
            implements Parcelable.Creator<CryptoSignals> {

        @Override
        public CryptoSignals createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        public CryptoSignals readFromParcel(Parcel source) {
            return new CryptoSignals(source);
        }

        @Override
        public CryptoSignals[] newArray(int size) {
            return createArray(size);
        }

        public CryptoSignals[] createArray(int size) {
            return new CryptoSignals[size];
        }
    }
}

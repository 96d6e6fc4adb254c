/*
 * One named indicator inside a signal group: a name and, from the JSON key indicator, a text
 * description. Gson fills the final fields. The getters substitute defaults for missing values,
 * while equals, hashCode, toString and the parcel work on the raw fields.
 */
package io.totalcoin.feature.coin.impl.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.utils.StringUtils;

import static io.totalcoin.lib.core.utils.ObjectUtils.hash;
import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;

public final class CryptoIndicator implements Parcelable {

    @SerializedName("name")
    private final String name;

    @SerializedName("indicator")
    private final String description;


    public String getName() {
        return StringUtils.nullToEmpty(name);
    }

    /**
     * A missing description reads as "FLAT", the same default CryptoSignals.getCompound uses for a
     * missing compound.
     */
    public String getDescription() {
        return description == null ? "FLAT" : description;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CryptoIndicator that = (CryptoIndicator) o;

        // Compares raw fields, so an object whose description is null is not equal to one holding
        // "FLAT", even though both getters return "FLAT".
        return
                isEqual(name, that.name)
                        && isEqual(description, that.description);
    }

    @Override
    public int hashCode() {
        return
                hash(
                        name,
                        description
                );
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CryptoIndicator{");
        sb.append("mName=").append(name);
        sb.append(", mDescription='").append(description).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Reads name then description, the same order writeToParcel writes them. Parcel string
     * handling keeps a null as null.
     */
    protected CryptoIndicator(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.description);
    }

    /**
     * Android uses this public static CREATOR to rebuild CryptoIndicator from a Parcel, including
     * the entries of the list that CryptoSignals writes.
     */
    public static final Parcelable.Creator<CryptoIndicator> CREATOR =
            new CryptoIndicatorCreator();

    private static final class CryptoIndicatorCreator
            implements Parcelable.Creator<CryptoIndicator> {

        @Override
        public CryptoIndicator createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        public CryptoIndicator readFromParcel(Parcel source) {
            return new CryptoIndicator(source);
        }

        @Override
        public CryptoIndicator[] newArray(int size) {
            return createArray(size);
        }

        public CryptoIndicator[] createArray(int size) {
            return new CryptoIndicator[size];
        }
    }
}

/*
 * One pivot level from a signals response: a name and a decimal value, filled by Gson from the
 * name and value keys. TechAnalysisDeserializer builds one for each element of the pivotIndicators
 * array. The getters pass the fields through StringUtils.nullToEmpty and NumberDefaults.orZero,
 * while equals, hashCode, toString and the parcel use the raw fields.
 */
package io.totalcoin.feature.coin.impl.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.base.support.NumberDefaults;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.math.BigDecimal;

import static io.totalcoin.lib.core.utils.ObjectUtils.hash;
import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;

/**
 * Not final, unlike the other Gson models here. Because equals compares getClass, a subclass
 * instance never equals a plain PivotIndicators.
 */
public class PivotIndicators implements Parcelable {

    @SerializedName("name")
    private final String name;

    @SerializedName("value")
    private final BigDecimal pivotValue;


    public String getName() {
        return StringUtils.nullToEmpty(name);
    }

    public BigDecimal getPivotValue() {
        return NumberDefaults.orZero(pivotValue);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PivotIndicators that = (PivotIndicators) o;

        return
                isEqual(name, that.name)
                        && isEqual(pivotValue, that.pivotValue);
    }

    @Override
    public int hashCode() {
        return hash(
                name,
                pivotValue
        );
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PivotIndicators{");
        sb.append("mName='").append(name).append('\'');
        sb.append(", mPivotValue=").append(pivotValue);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Reads name and then the value string, matching writeToParcel. The value is parsed back with
     * ObjectUtils.parseDecimal from the string that decimalToString wrote.
     */
    protected PivotIndicators(Parcel in) {
        this.name = in.readString();
        this.pivotValue = ObjectUtils.parseDecimal(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(ObjectUtils.decimalToString(this.pivotValue));
    }

    /**
     * Android uses this public static CREATOR to rebuild PivotIndicators from a Parcel. The nested
     * creator only forwards to the Parcel constructor and to array allocation.
     */
    public static final Parcelable.Creator<PivotIndicators> CREATOR =
            new PivotIndicatorsCreator();

    private static final class PivotIndicatorsCreator
            implements Parcelable.Creator<PivotIndicators> {

        @Override
        public PivotIndicators createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        public PivotIndicators readFromParcel(Parcel source) {
            return new PivotIndicators(source);
        }

        @Override
        public PivotIndicators[] newArray(int size) {
            return createArray(size);
        }

        public PivotIndicators[] createArray(int size) {
            return new PivotIndicators[size];
        }
    }

}

/*
 * Bundles a minimum and maximum value, a label and a list of Asset items as an immutable
 * Parcelable value. The public constructor passes each argument through
 * ObjectUtils.requireNonNull. The Parcel constructor rebuilds the same four fields in the order
 * writeToParcel wrote them. Equality and hashing cover all four fields.
 */
package io.totalcoin.lib.core.base.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.List;

import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

/**
 * Class describing a labelled value range with its items.
 */
public class Summary implements Parcelable {
    public static final Creator<Summary> CREATOR = new SummaryCreator();
    private final BigDecimal minValue;
    private final BigDecimal maxValue;
    private final String label;
    private final List<Asset> items;

    public Summary(BigDecimal minValue, BigDecimal maxValue, String label, List<Asset> items) {
        this.minValue = ObjectUtils.requireNonNull(minValue);
        this.maxValue = ObjectUtils.requireNonNull(maxValue);
        this.label = ObjectUtils.requireNonNull(label);
        this.items = ObjectUtils.requireNonNull(items);
    }

    protected Summary(Parcel in) {
        this.minValue = ObjectUtils.parseDecimal(in.readString());
        this.maxValue = ObjectUtils.parseDecimal(in.readString());
        this.label = in.readString();
        // The list comes back through CollectionUtils.readList with Asset's class loader, which
        // Parcel uses to instantiate the Asset elements that writeList wrote.
        this.items = CollectionUtils.readList(in, Asset.class.getClassLoader());
    }

    public BigDecimal getMinValue() {
        return minValue;
    }

    public BigDecimal getMaxValue() {
        return maxValue;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the field itself with no copy, so changes a caller makes to the list are seen by
     * this Summary.
     */
    public List<Asset> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ObjectUtils.decimalToString(this.minValue));
        dest.writeString(ObjectUtils.decimalToString(this.maxValue));
        dest.writeString(this.label);
        // Parcel.writeList writes each element with writeValue, so every Asset must be a type
        // Parcel can write, such as a Parcelable; otherwise writing throws at runtime.
        dest.writeList(this.items);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Summary that = (Summary) o;
        return (ObjectUtils.isEqual(this.minValue, that.minValue)
                && ObjectUtils.isEqual(this.maxValue, that.maxValue)
                && ObjectUtils.isEqual(this.label, that.label)
                && ObjectUtils.isEqual(this.items, that.items));
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(minValue, maxValue, label, items);
    }

    /**
     * Private creator exposed as CREATOR; createFromParcel calls the protected Parcel constructor.
     */
    private static final class SummaryCreator implements Parcelable.Creator<Summary> {
        @Override
        public Summary createFromParcel(Parcel source) {
            return new Summary(source);
        }

        @Override
        public Summary[] newArray(int size) {
            return new Summary[size];
        }
    }
}

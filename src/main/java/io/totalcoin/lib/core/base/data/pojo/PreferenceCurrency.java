/*
 * Models one currency entry with a name, a code and an enabled flag, all changeable through
 * setters. It can be written to an Android Parcel and rebuilt through CREATOR, with writeToParcel
 * and the Parcel constructor sharing one field order. clone and copy both return a field-by-field
 * duplicate made by Object.clone.
 */
package io.totalcoin.lib.core.base.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import static io.totalcoin.lib.core.utils.ObjectUtils.booleanToByte;
import static io.totalcoin.lib.core.utils.ObjectUtils.byteToBoolean;
import static io.totalcoin.lib.core.utils.ObjectUtils.hash;
import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;
import static io.totalcoin.lib.core.utils.StringUtils.nullToEmpty;

public class PreferenceCurrency implements Parcelable, Cloneable {

    public static final Creator<PreferenceCurrency> CREATOR = new PreferenceCurrencyCreator();

    private String name;
    private String code;
    private boolean enabled;

    /**
     * Delegates to copy, which calls Object.clone; this works because the class implements
     * Cloneable. The fields are two Strings and a boolean, so the duplicate shares nothing mutable
     * with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public PreferenceCurrency() {
    }

    /**
     * Reads name, code, then enabled, the exact order writeToParcel writes them; reordering only
     * one side would put the code into name and misread the flag.
     */
    protected PreferenceCurrency(Parcel in) {
        name = in.readString();
        code = in.readString();
        // The flag travels as a single byte, converted by byteToBoolean here and by booleanToByte
        // on the write side.
        enabled = byteToBoolean(in.readByte());
    }

    public String getName() {
        return nullToEmpty(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return nullToEmpty(code);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public PreferenceCurrency copy() throws CloneNotSupportedException {
        return (PreferenceCurrency) super.clone();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeByte(booleanToByte(enabled));
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Because this compares getClass rather than using instanceof, a subclass instance is
        // never equal to a PreferenceCurrency.
        if (other == null || getClass() != other.getClass()) return false;
        PreferenceCurrency that = (PreferenceCurrency) other;
        return isEqual(name, that.name)
                && isEqual(code, that.code)
                && isEqual(enabled, that.enabled);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects get equal hash
        // codes.
        return hash(name, code, enabled);
    }

    @Override
    public String toString() {
        return "PreferenceCurrency{" +
                "mName='" + name + '\'' +
                ", mCode='" + code + '\'' +
                ", mEnabled=" + enabled +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static final class PreferenceCurrencyCreator implements Parcelable.Creator<PreferenceCurrency> {
        @Override
        public PreferenceCurrency createFromParcel(Parcel in) {
            return new PreferenceCurrency(in);
        }

        @Override
        public PreferenceCurrency[] newArray(int size) {
            return new PreferenceCurrency[size];
        }
    }
}

/*
 * Holds one notification entry and lets it travel through Android Parcels: a coin code and name, a
 * decimal value in a conversion currency, and a mutable enabled flag. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them. The BigDecimal is carried as a string
 * and the flag as a byte. Getters turn null text into empty strings and a null value into zero, so
 * callers need no null checks, while equals, hashCode and toString work on the raw fields.
 */
package io.totalcoin.feature.exchange.impl.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.totalcoin.lib.core.base.support.NumberDefaults;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.math.BigDecimal;

public class Notification implements Parcelable {

    /**
     * Android rebuilds instances and arrays from a Parcel through this field, which Parcelable
     * requires to be public, static and named CREATOR.
     */
    public static final Creator<Notification> CREATOR = new NotificationCreator();

    private final int notificationId;
    private final String code;
    private final String name;
    private final BigDecimal value;
    private final String conversionCurrency;

    /**
     * This is the only mutable field, and setEnabled changes it in place, so the result of equals
     * and hashCode for the same object changes with it.
     */
    private boolean enabled;

    public Notification(int id, String code, String name, BigDecimal value, String conversionCurrency, boolean isEnabled) {
        this.notificationId = id;
        this.code = code;
        this.name = name;
        this.value = value;
        this.conversionCurrency = conversionCurrency;
        this.enabled = isEnabled;
    }

    /**
     * Reads the Parcel in writeToParcel's order: int id, code, name, value as text parsed by
     * ObjectUtils.parseDecimal, currency, then the flag as a byte. Changing one side alone
     * misaligns every later field.
     */
    protected Notification(Parcel in) {
        this.notificationId = in.readInt();
        this.code = in.readString();
        this.name = in.readString();
        this.value = ObjectUtils.parseDecimal(in.readString());
        this.conversionCurrency = in.readString();
        this.enabled = ObjectUtils.byteToBoolean(in.readByte());
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getCode() {
        return StringUtils.nullToEmpty(code);
    }

    public String getName() {
        return StringUtils.nullToEmpty(name);
    }

    public BigDecimal getValue() {
        // A null value is reported as zero rather than null.
        return NumberDefaults.orZero(value);
    }

    public String getConversionCurrency() {
        return StringUtils.nullToEmpty(conversionCurrency);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Notification that = (Notification) o;
        // Two notifications are equal only when all six fields match, the enabled flag included,
        // with object fields compared null-aware through ObjectUtils.isEqual.
        return (this.notificationId == that.notificationId
                && ObjectUtils.isEqual(this.code, that.code)
                && ObjectUtils.isEqual(this.name, that.name)
                && ObjectUtils.isEqual(this.value, that.value)
                && ObjectUtils.isEqual(this.conversionCurrency, that.conversionCurrency)
                && this.enabled == that.enabled);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal objects hash alike.
        return ObjectUtils.hash(
                notificationId,
                code,
                name,
                value,
                conversionCurrency,
                enabled);
    }

    @Override
    public String toString() {
        return "Notification{"
                + "mId=" + notificationId
                + ", mCode='" + code + '\''
                + ", mName='" + name + '\''
                + ", mValue=" + value
                + ", mConversionCurrency='" + conversionCurrency + '\''
                + ", mIsEnabled=" + enabled
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay the read order of the Parcel constructor.
        dest.writeInt(this.notificationId);
        dest.writeString(this.code);
        dest.writeString(this.name);
        // The value is written as text, and the Parcel constructor parses it back with
        // ObjectUtils.parseDecimal.
        dest.writeString(ObjectUtils.decimalToString(this.value));
        dest.writeString(this.conversionCurrency);
        // The flag travels as a single byte, which ObjectUtils.byteToBoolean turns back on read.
        dest.writeByte(ObjectUtils.booleanToByte(this.enabled));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Builds one Notification per Parcel, and empty arrays of the requested size for Android's
     * array unmarshalling.
     */
    private static final class NotificationCreator implements Creator {

        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    }
}

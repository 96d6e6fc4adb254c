/*
 * Holds a user's two-factor settings: an enabled flag, a type code from Type, and an optional
 * email or phone. Code builds instances only through six static factories, which fix the pairing
 * of flag and type; only enabledWithEmail sets an email and only enabledWithPhone sets a phone.
 * Gson maps the tfa* JSON keys onto the fields. Parcelable support writes the flag as a byte, then
 * the type, email and phone, and reads them back in that order.
 */
package io.totalcoin.lib.core.base.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TwoFASettings implements Parcelable {

    public static final Creator<TwoFASettings> CREATOR = new TwoFASettingsCreator();

    @SerializedName("tfaEnable")
    private final boolean   mEnabled;
    @SerializedName("tfaType")
    private final int       mType;
    @SerializedName("tfaEmail")
    private final String    mEmail;
    @SerializedName("tfaPhone")
    private final String    mPhone;

    /**
     * Only this factory sets a phone, so a PHONE instance made through a factory has a phone only
     * when enabled.
     */
    public static TwoFASettings enabledWithPhone(String phone) {
        return new TwoFASettings(true, Type.PHONE, null, phone);
    }

    public static TwoFASettings disabledWithPhone() {
        return new TwoFASettings(false, Type.PHONE, null, null);
    }

    public static TwoFASettings enabledWithEmail(String email) {
        return new TwoFASettings(true, Type.EMAIL, email, null);
    }

    public static TwoFASettings disabledWithEmail() {
        return new TwoFASettings(false, Type.EMAIL, null, null);
    }

    public static TwoFASettings enabledWithoutContact() {
        return new TwoFASettings(true, Type.NONE, null, null);
    }

    public static TwoFASettings disabledWithoutContact() {
        return new TwoFASettings(false, Type.NONE, null, null);
    }

    /**
     * Private, so no code outside this class can pair an arbitrary type with arbitrary contacts.
     */
    private TwoFASettings(boolean enabled, int type, String email, String phone) {

        mEnabled = enabled;
        mType = type;
        mEmail = email;
        mPhone = phone;

    }

    protected TwoFASettings(Parcel in) {

        // The boolean was written as one byte by ObjectUtils.booleanToByte; the reads that follow
        // match writeToParcel's order of byte, int, string, string.
        mEnabled = ObjectUtils.byteToBoolean(in.readByte());
        mType = in.readInt();
        mEmail = in.readString();
        mPhone = in.readString();

    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public int getType() {
        return mType;
    }

    /**
     * A null email, which every factory except enabledWithEmail leaves, reads back as "".
     */
    public String getEmail() {
        return StringUtils.nullToEmpty(mEmail);
    }

    @Override
    public boolean equals(Object object) {

        if (this == object) {
            return true;
        }

        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        TwoFASettings that = (TwoFASettings) object;

        // The boolean and int fields are autoboxed for ObjectUtils.isEqual; all four fields take
        // part, as in hashCode.
        return ObjectUtils.isEqual(mEnabled, that.mEnabled)
            && ObjectUtils.isEqual(mType, that.mType)
            && ObjectUtils.isEqual(mEmail, that.mEmail)
            && ObjectUtils.isEqual(mPhone, that.mPhone);

    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(mEnabled, mType, mEmail, mPhone);
    }

    @Override
    public String toString() {
        return "TwoFASettings{" +
                "mEnabled=" + mEnabled +
                ", mType='" + mType + '\'' +
                ", mEmail='" + mEmail + '\'' +
                ", mPhone='" + mPhone + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeByte(ObjectUtils.booleanToByte(mEnabled));
        dest.writeInt(mType);
        dest.writeString(mEmail);
        dest.writeString(mPhone);

    }

    /**
     * These codes are the values stored in mType, sent as tfaType and written to the parcel as an
     * int; SOURCE retention keeps the annotation itself out of the class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

        int PHONE = 1;
        int EMAIL = 2;
        int NONE  = 3;

    }

    /**
     * createFromParcel delegates to the protected Parcel constructor; newArray returns an array of
     * nulls of the given size.
     */
    private static final class TwoFASettingsCreator implements Creator<TwoFASettings> {

        @Override
        public TwoFASettings createFromParcel(Parcel source) {
            return new TwoFASettings(source);
        }

        @Override
        public TwoFASettings[] newArray(int size) {
            return new TwoFASettings[size];
        }

    }

}

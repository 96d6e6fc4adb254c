/*
 * Represents an immutable account profile that Gson can fill from JSON and that can be written to
 * and rebuilt from an Android Parcel. Every field is final and is set once, by the public
 * constructor, by the Parcel constructor reached through CREATOR, or from JSON. The string getters
 * pass their fields through nullToEmpty, while equals, hashCode and toString work on the raw
 * fields. GUEST is a shared instance that has no strings and has the guest flag set.
 */
package io.totalcoin.lib.core.base.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import static io.totalcoin.lib.core.utils.ObjectUtils.booleanToByte;
import static io.totalcoin.lib.core.utils.ObjectUtils.byteToBoolean;
import static io.totalcoin.lib.core.utils.ObjectUtils.hash;
import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;
import static io.totalcoin.lib.core.utils.StringUtils.nullToEmpty;

public class User implements Parcelable {

    public static final Creator<User> CREATOR = new UserCreator();
    /**
     * Every string argument is null and guest is true. Because equals compares all six fields,
     * only a user built with the same nulls and a true flag equals GUEST.
     */
    public static final User GUEST = new User(null, null, null, null, null, true);

    @SerializedName(value = "login")
    private final String login;

    @SerializedName(value = "firstname")
    private final String firstName;

    @SerializedName(value = "lastname")
    private final String lastName;

    @SerializedName(value = "locale")
    private final String locale;

    private final boolean guest;

    @SerializedName(value = "referralCode")
    private final String referralCode;

    /**
     * The constructor takes referralCode before guest, while the Parcel layout puts guest before
     * referralCode.
     */
    public User(String login, String firstName, String lastName, String locale, String referralCode, boolean guest) {
        this.login = login;
        this.firstName = firstName;
        this.lastName = lastName;
        this.locale = locale;
        this.referralCode = referralCode;
        this.guest = guest;
    }

    /**
     * Reads in exactly the order writeToParcel writes: four strings, the guest byte, then
     * referralCode. A mismatch on either side would shift every later field.
     */
    protected User(Parcel in) {
        login = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        locale = in.readString();
        guest = byteToBoolean(in.readByte());
        referralCode = in.readString();
    }

    public String getLogin() {
        return nullToEmpty(login);
    }

    public String getFirstName() {
        return nullToEmpty(firstName);
    }

    public String getLastName() {
        return nullToEmpty(lastName);
    }

    public String getLocale() {
        return nullToEmpty(locale);
    }

    public String getReferralCode() {
        return nullToEmpty(referralCode);
    }

    public boolean isGuest() {
        return guest;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        User user = (User) other;
        return isEqual(login, user.login) &&
                isEqual(firstName, user.firstName) &&
                isEqual(lastName, user.lastName) &&
                isEqual(locale, user.locale) &&
                isEqual(guest, user.guest) &&
                isEqual(referralCode, user.referralCode);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal users get equal hash codes.
        return hash(login, firstName, lastName, locale, guest, referralCode);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(login);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(locale);
        dest.writeByte(booleanToByte(guest));
        dest.writeString(referralCode);
    }

    @Override
    public String toString() {
        // Concatenates the raw fields, so an absent string shows as null rather than as an empty
        // string.
        return "User{" +
                "mLogin='" + login + '\'' +
                ", mGuest=" + guest +
                ", mFirstName='" + firstName + '\'' +
                ", mLastName='" + lastName + '\'' +
                ", mLocale='" + locale + '\'' +
                ", mReferralCode='" + referralCode + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static final class UserCreator implements Parcelable.Creator<User> {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    }
}

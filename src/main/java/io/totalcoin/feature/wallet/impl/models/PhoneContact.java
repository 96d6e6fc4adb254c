/*
 * Represents one address-book entry with an id, a name and a phone, which can be parceled and
 * sorted. Sorting goes through compareTo, which casts its argument and hands off to
 * compareToContact, while equality uses the exact values of all three fields.
 */
package io.totalcoin.feature.wallet.impl.models;

import android.os.Parcel;
import android.os.Parcelable;

import static io.totalcoin.lib.core.utils.ObjectUtils.hash;
import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Implements the raw Comparable type, so compareTo accepts any Object, and an argument that is not
 * a PhoneContact fails at the cast with ClassCastException.
 */
public class PhoneContact implements Parcelable, Comparable {

    private String id;
    private String name;
    private String phone;

    public PhoneContact(String id, String name, String phone) {
        this.id = requireNonNull(id);
        this.name = requireNonNull(name);
        this.phone = requireNonNull(phone);
    }

    /**
     * Unlike the public constructor, this one does no null checks, so a contact rebuilt from a
     * Parcel carries whatever strings were written.
     */
    protected PhoneContact(Parcel in) {
        id = in.readString();
        name = in.readString();
        phone = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PhoneContact that = (PhoneContact) o;
        return isEqual(id, that.id) &&
                isEqual(name, that.name) &&
                isEqual(phone, that.phone);
    }

    @Override
    public int hashCode() {
        return hash(id, name, phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(Object contact) {
        return compareToContact((PhoneContact) contact);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
    }

    @Override
    public String toString() {
        return "PhoneContact{" +
                "mId='" + id + '\'' +
                ", mName=" + name +
                ", mPhone='" + phone + '\'' +
                '}';
    }

    /**
     * Orders by name ignoring case via toLowerCase, then by id, then by phone, and the last two
     * comparisons are case-sensitive. For example, the names "anna" and "Bob" give a negative
     * result because "anna" sorts before "bob", while for "Ann" and "ann" the names tie and the
     * ids decide. Because only the name is lowercased, two contacts whose names differ only in
     * case and that share an id and a phone compare as 0, yet equals returns false for them.
     */
    public int compareToContact(PhoneContact contact) {
        int compl2 = getName().toLowerCase().compareTo(contact.getName().toLowerCase());
        if (compl2 != 0) {
            return compl2;
        } else {
            int compl2id = getId().compareTo(contact.getId());
            if (compl2id != 0) {
                return compl2id;
            } else {
                return getPhone().compareTo(contact.getPhone());
            }
        }
    }

    public static final Creator<PhoneContact> CREATOR = new PhoneContactCreator();

    private static final class PhoneContactCreator implements Creator<PhoneContact> {

        @Override
        public PhoneContact createFromParcel(Parcel in) {
            return new PhoneContact(in);
        }

        @Override
        public PhoneContact[] newArray(int size) {
            return new PhoneContact[size];
        }
    }
}

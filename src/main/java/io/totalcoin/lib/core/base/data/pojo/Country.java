/*
 * Holds one country's identifier, names in three forms, phone code and country code as an
 * immutable value that can be passed between Android components as a Parcelable and sorted by
 * name. The public constructor passes every string through ObjectUtils.requireNonNull, while the
 * Parcel constructor stores whatever Parcel.readString returns. writeToParcel and the Parcel
 * constructor must keep the same field order. Equality and hashing cover all six fields, but
 * ordering looks only at name.
 */
package io.totalcoin.lib.core.base.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import io.totalcoin.lib.core.utils.ObjectUtils;

/**
 * Class describing country
 */
public class Country implements Parcelable, Comparable {
    /**
     * Android looks up this field by the name CREATOR when rebuilding a Country from a Parcel, so
     * it must stay public, static and named CREATOR.
     */
    public static final Creator<Country> CREATOR = new CountryCreator();
    private final int id;
    private final String name;
    private final String nameRussian;
    private final String nameEnglish;
    private final String phoneCode;
    private final String countryCode;

    public Country(int id, String name, String nameRussian, String nameEnglish, String phoneCode, String countryCode) {
        this.id = id;
        this.name = ObjectUtils.requireNonNull(name);
        this.nameRussian = ObjectUtils.requireNonNull(nameRussian);
        this.nameEnglish = ObjectUtils.requireNonNull(nameEnglish);
        this.phoneCode = ObjectUtils.requireNonNull(phoneCode);
        this.countryCode = ObjectUtils.requireNonNull(countryCode);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them: an int, then five
     * strings. Reordering either side shifts every later string into the wrong field.
     */
    protected Country(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.nameRussian = in.readString();
        this.nameEnglish = in.readString();
        this.phoneCode = in.readString();
        this.countryCode = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameRussian() {
        return nameRussian;
    }

    public String getNameEnglish() {
        return nameEnglish;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Country country = (Country) o;
        return (ObjectUtils.isEqual(id, country.id)
                && ObjectUtils.isEqual(name, country.name)
                && ObjectUtils.isEqual(nameRussian, country.nameRussian)
                && ObjectUtils.isEqual(nameEnglish, country.nameEnglish)
                && ObjectUtils.isEqual(phoneCode, country.phoneCode)
                && ObjectUtils.isEqual(countryCode, country.countryCode));
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(id, name, nameRussian, nameEnglish, phoneCode, countryCode);
    }

    @Override
    public String toString() {
        return "Country{" +
                "mId=" + id +
                ", mName='" + name + '\'' +
                ", mNameRussian='" + nameRussian + '\'' +
                ", mNameEnglish='" + nameEnglish + '\'' +
                ", mPhoneCode='" + phoneCode + '\'' +
                ", mCountryCode='" + countryCode + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.nameRussian);
        dest.writeString(this.nameEnglish);
        dest.writeString(this.phoneCode);
        dest.writeString(this.countryCode);
    }

    private static final class CountryCreator implements Parcelable.Creator<Country> {
        @Override
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    }

    /**
     * Comparable is used raw here, so the argument arrives as Object and is cast; passing anything
     * that is not a Country throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return this.compareByName((Country) o);
    }

    /**
     * Uses String.compareTo, which compares UTF-16 code units, so it is case-sensitive: "Zambia"
     * sorts before "albania" because 'Z' (90) is below 'a' (97).
     */
    public int compareByName(Country country) {
        return getName().compareTo(country.getName());
    }
}

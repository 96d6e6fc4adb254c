/*
 * Pairs a crypto currency's display name with its code, read from JSON through Gson's
 * @SerializedName keys "name" and "code" and passed between Android components as a Parcelable.
 */
package io.totalcoin.lib.core.base.data.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

/**
 * Class describing crypto currency.
 */
public class CryptoCurrency implements Parcelable {
    /**
     * Anonymous creator that Android uses to rebuild instances; it calls the Parcel constructor,
     * which reads name then code, the order in which writeToParcel writes them.
     */
    public static final Creator<CryptoCurrency> CREATOR = new Creator<CryptoCurrency>() {
        @Override
        public CryptoCurrency createFromParcel(Parcel source) {
            return new CryptoCurrency(source);
        }

        @Override
        public CryptoCurrency[] newArray(int size) {
            return new CryptoCurrency[size];
        }
    };
    @SerializedName("name")
    private final String name;
    @SerializedName("code")
    private final String code;

    protected CryptoCurrency(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
    }

    /**
     * Turns a null code into "" before lowercasing, so this never returns null; a code of "BTC"
     * gives "btc". getName, by contrast, returns the field as stored and may be null.
     */
    public String getLowerCaseCode() {
        return StringUtils.nullToEmpty(code).toLowerCase();
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final CryptoCurrency that = (CryptoCurrency) o;
        return (ObjectUtils.isEqual(name, that.name)
                && ObjectUtils.isEqual(code, that.code));
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(name, code);
    }

    @Override
    public String toString() {
        return "CryptoCurrency{" +
                "mName='" + name + '\'' +
                ", mCode='" + code + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
    }
}

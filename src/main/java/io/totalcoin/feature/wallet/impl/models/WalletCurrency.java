/*
 * Describes a wallet currency by id, name and code, built either by Gson from the matching JSON
 * keys or from a Parcel. Getters route each field through nullToEmpty, while equals, hashCode and
 * toString use the raw fields. The Parcel constructor and writeToParcel share the order id, name,
 * code.
 */
package io.totalcoin.feature.wallet.impl.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import static io.totalcoin.lib.core.utils.ObjectUtils.hash;
import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;
import static io.totalcoin.lib.core.utils.StringUtils.nullToEmpty;

public class WalletCurrency implements Parcelable {

    /**
     * The fields are final with no setters, and the only declared constructor reads a Parcel, so
     * Gson sets them by reflection when it parses JSON.
     */
    @SerializedName("id")
    private final String id;
    @SerializedName("name")
    private final String name;
    @SerializedName("code")
    private final String code;

    protected WalletCurrency(Parcel in) {
        id = in.readString();
        name = in.readString();
        code = in.readString();
    }

    public String getId() {
        return nullToEmpty(id);
    }

    public String getName() {
        return nullToEmpty(name);
    }

    public String getCode() {
        return nullToEmpty(code);
    }

    /**
     * The order must match the Parcel constructor exactly. Since all three fields are strings, a
     * swap would not fail but would silently put the name into code, and so on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WalletCurrency currency = (WalletCurrency) o;
        return isEqual(id, currency.id) &&
                isEqual(name, currency.name) &&
                isEqual(code, currency.code);
    }

    @Override
    public int hashCode() {
        return hash(id, name, code);
    }

    @Override
    public String toString() {
        return "WalletCurrency{" +
                "mId='" + id + '\'' +
                ", mName='" + name + '\'' +
                ", mCode='" + code + '\'' +
                '}';
    }

    /**
     * This is the public static CREATOR that Android needs to rebuild the object, and its newArray
     * returns an array whose slots start as null.
     */
    public static final Parcelable.Creator<WalletCurrency> CREATOR = new WalletCurrencyCreator();

    private static final class WalletCurrencyCreator implements Creator<WalletCurrency> {

        @Override
        public WalletCurrency createFromParcel(Parcel in) {
            return new WalletCurrency(in);
        }

        @Override
        public WalletCurrency[] newArray(int size) {
            return new WalletCurrency[size];
        }
    }
}

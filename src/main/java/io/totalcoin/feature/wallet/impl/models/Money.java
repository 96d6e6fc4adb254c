/*
 * Pairs a decimal amount with a currency code as an immutable Parcelable value. The public
 * constructor rejects null through requireNonNull, while the Parcel constructor takes whatever
 * writeToParcel stored, value first and code second.
 */
package io.totalcoin.feature.wallet.impl.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import static io.totalcoin.lib.core.base.support.NumberDefaults.orZero;
import static io.totalcoin.lib.core.utils.ObjectUtils.hash;
import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class Money implements Parcelable {

    private final BigDecimal value;
    private final String code;

    public Money(BigDecimal value, String code) {
        this.value = requireNonNull(value);
        this.code = requireNonNull(code);
    }

    protected Money(Parcel in) {
        value = (BigDecimal) in.readSerializable();
        code = in.readString();
    }

    /**
     * The value is routed through orZero, whereas getCode returns its field as it is.
     */
    public BigDecimal getValue() {
        return orZero(value);
    }

    public String getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(value);
        dest.writeString(code);
    }

    /**
     * Equality and the hash cover both value and code, so the same number under two different
     * codes gives two unequal objects.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Money money = (Money) o;
        return isEqual(value, money.value) &&
                isEqual(code, money.code);
    }

    @Override
    public int hashCode() {
        return hash(value, code);
    }

    @Override
    public String toString() {
        return "Money{" +
                "mValue='" + value + '\'' +
                "mCode='" + code + '\'' +
                '}';
    }

    /**
     * This is the creator that Android uses, and that MoneyPair's readParcelable reaches, to
     * rebuild a Money from a Parcel.
     */
    public static final Creator<Money> CREATOR = new MoneyCreator();

    private static final class MoneyCreator implements Creator<Money> {

        @Override
        public Money createFromParcel(Parcel in) {
            return new Money(in);
        }

        @Override
        public Money[] newArray(int size) {
            return new Money[size];
        }
    }
}

/*
 * Bundles a coin amount and a fiat amount, each a Money, into one immutable Parcelable. Both parts
 * must be non-null at construction. Parceling nests each Money through its own writeToParcel and
 * CREATOR, with coin written before fiat.
 */
package io.totalcoin.feature.wallet.impl.models;

import android.os.Parcel;
import android.os.Parcelable;

import static io.totalcoin.lib.core.utils.ObjectUtils.hash;
import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class MoneyPair implements Parcelable {

    private final Money coinMoney;
    private final Money fiatMoney;

    public MoneyPair(Money coinMoney, Money fiatMoney) {
        this.coinMoney = requireNonNull(coinMoney);
        this.fiatMoney = requireNonNull(fiatMoney);
    }

    /**
     * readParcelable needs a class loader that can find Money. The two reads must mirror the write
     * order, because swapping them would swap coin and fiat.
     */
    protected MoneyPair(Parcel in) {
        coinMoney = in.readParcelable(Money.class.getClassLoader());
        fiatMoney = in.readParcelable(Money.class.getClassLoader());
    }

    public Money getCoinMoney() {
        return coinMoney;
    }

    public Money getFiatMoney() {
        return fiatMoney;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name ahead of the fields, and that is what lets the
        // constructor find Money.CREATOR when reading the object back.
        dest.writeParcelable(coinMoney, 0);
        dest.writeParcelable(fiatMoney, 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MoneyPair money = (MoneyPair) o;
        return isEqual(coinMoney, money.coinMoney) &&
                isEqual(fiatMoney, money.fiatMoney);
    }

    /**
     * Both the hash and equality delegate to Money's own equals and hashCode for the two parts.
     */
    @Override
    public int hashCode() {
        return hash(coinMoney, fiatMoney);
    }

    @Override
    public String toString() {
        return "Money{" +
                "mCoinMoney='" + coinMoney + '\'' +
                "mFiatMoney='" + fiatMoney + '\'' +
                '}';
    }

    public static final Creator<MoneyPair> CREATOR = new MoneyPairCreator();

    private static final class MoneyPairCreator implements Creator<MoneyPair> {

        @Override
        public MoneyPair createFromParcel(Parcel in) {
            return new MoneyPair(in);
        }

        @Override
        public MoneyPair[] newArray(int size) {
            return new MoneyPair[size];
        }
    }

}

/*
 * Immutable referral summary that Gson fills from JSON and Android passes between components as a
 * Parcelable. The getters route amount and currency through NumberDefaults.orZero and nullToEmpty.
 * equals and hashCode use the raw fields, not the getter results. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package io.totalcoin.feature.more.impl.kyc2;

import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;
import static io.totalcoin.lib.core.utils.StringUtils.nullToEmpty;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.base.support.NumberDefaults;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

public final class AffiliateInfo implements Parcelable {

    @SerializedName("referrals")
    private final int referralCount;

    @SerializedName("amount")
    private final BigDecimal amount;

    @SerializedName("currency")
    private final String currency;

    public int getReferralCount() {
        return referralCount;
    }

    public BigDecimal getAmount() {
        return NumberDefaults.orZero(amount);
    }

    public String getCurrency() {
        return nullToEmpty(currency);
    }


    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        AffiliateInfo info = (AffiliateInfo) object;

        // Compares the stored fields directly, so a null amount and an amount the getter turns
        // into a default are still told apart here.
        return referralCount == info.referralCount
                && isEqual(amount, info.amount)
                && isEqual(currency, info.currency);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(referralCount, amount, currency);
    }

    /**
     * Reads an int, then a Serializable, then a String, matching writeToParcel. Reordering either
     * side shifts every later field.
     */
    protected AffiliateInfo(Parcel in) {
        this.referralCount = in.readInt();
        // Because amount travels as a Serializable, a null amount comes back as null after the
        // round trip.
        this.amount = (BigDecimal) in.readSerializable();
        this.currency = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(referralCount);
        dest.writeSerializable(amount);
        dest.writeString(currency);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Android finds this static field by name to rebuild instances, and whole arrays of them, from
     * a Parcel.
     */
    public static final Creator<AffiliateInfo> CREATOR = new AffiliateInfoCreator();

    private static final class AffiliateInfoCreator implements Creator<AffiliateInfo> {

        public AffiliateInfo createFromParcel(Parcel source) {
            return new AffiliateInfo(source);
        }

        public AffiliateInfo[] newArray(int size) {
            return new AffiliateInfo[size];
        }
    }
}

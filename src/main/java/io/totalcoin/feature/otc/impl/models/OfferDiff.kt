/*
 * Carries an offer's old and new price and minimum and maximum limits, with the fiat and crypto
 * codes and an optional deal sum, so the set can cross an Android Parcel. writeToParcel writes the
 * six numbers as Serializable values and then the three strings, and the Parcel constructor reads
 * them back in exactly that order. Reordering either side alone would load values into the wrong
 * properties or fail the casts.
 */
package io.totalcoin.feature.otc.impl.models

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.math.BigInteger

/**
 * Старые и новые значения цены и лимитов предложения
 */
data class OfferDiff(
    val oldPrice: BigDecimal,
    val newPrice: BigDecimal,
    val oldMinimalLimit: BigInteger,
    val newMinimalLimit: BigInteger,
    val oldMaximumLimit: BigInteger,
    val newMaximumLimit: BigInteger,
    val fiatCode: String,
    val cryptoCode: String,
    val dealSum: String?
) : Parcelable {

    /**
     * fiatCode and cryptoCode are asserted non-null on read, which holds because writeToParcel
     * takes them from non-null properties. dealSum is read as it was written and may be null.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        oldPrice = parcel.readSerializable() as BigDecimal,
        newPrice = parcel.readSerializable() as BigDecimal,
        oldMinimalLimit = parcel.readSerializable() as BigInteger,
        newMinimalLimit = parcel.readSerializable() as BigInteger,
        oldMaximumLimit = parcel.readSerializable() as BigInteger,
        newMaximumLimit = parcel.readSerializable() as BigInteger,
        fiatCode = parcel.readString()!!,
        cryptoCode = parcel.readString()!!,
        dealSum = parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(oldPrice)
        parcel.writeSerializable(newPrice)
        parcel.writeSerializable(oldMinimalLimit)
        parcel.writeSerializable(newMinimalLimit)
        parcel.writeSerializable(oldMaximumLimit)
        parcel.writeSerializable(newMaximumLimit)
        parcel.writeString(fiatCode)
        parcel.writeString(cryptoCode)
        parcel.writeString(dealSum)
    }

    /**
     * newArray fills the array with nulls, which is why the Creator's element type is nullable.
     */
    companion object CREATOR : Parcelable.Creator<OfferDiff?> {
        override fun createFromParcel(parcel: Parcel) = OfferDiff(parcel)
        override fun newArray(size: Int): Array<OfferDiff?> = kotlin.arrayOfNulls(size)
    }
}

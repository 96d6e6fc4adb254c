/*
 * Holds one OTC deal as Gson reads it from JSON and passes it between Android components as a
 * Parcelable. writeToParcel lays the fields out in a fixed order, and the private Parcel
 * constructor reads them back in exactly that order, so adding, removing or reordering a field
 * means changing both together. Each nullable nested object is preceded by an int presence flag,
 * and BigDecimal values go through Java serialization.
 */
package io.totalcoin.lib.core.base.data.pojo.otc

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import io.totalcoin.lib.core.base.data.enumeration.DealStatus

import java.math.BigDecimal

data class OtcDeal(
    @SerializedName("amount")
    val amount: BigDecimal,
    @SerializedName("cancelTimeout")
    val cancelTimeout: OtcTimeout?,
    @SerializedName("coins")
    val coins: BigDecimal,
    @SerializedName("cryptocurrency")
    val cryptoCurrency: String,
    @SerializedName("currency")
    val currency: String,
    @SerializedName("feeInitiator")
    val feeInitiator: BigDecimal,
    @SerializedName("feeRespondent")
    val feeRespondent: BigDecimal,
    @SerializedName("rate")
    val rate: BigDecimal,
    @SerializedName("id")
    val dealId: String,
    @SerializedName("initiator")
    val initiator: OtcUser,
    @SerializedName("openDisputeTimeout")
    val openDisputeTimeout: OtcTimeout?,
    @SerializedName("paymentMethod")
    val paymentSystem: OtcPaymentMethod,
    @SerializedName("requisites")
    val requisites: String?,
    @SerializedName("cardholder")
    val cardHolder: String?,
    @SerializedName("respondent")
    val respondent: OtcUser,
    @SerializedName("terms")
    val terms: String?,
    @DealStatus @SerializedName("status")
    val status: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("updateDate")
    val updateDate: Long,
    @SerializedName("previousReview")
    val previousReview: OtcPreviousReview?,
    @SerializedName("rated")
    val isRated: Boolean,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // BigDecimal has no dedicated Parcel method, so it is written with writeSerializable and
        // cast back after readSerializable.
        parcel.writeSerializable(amount)
        // Writes 1 followed by the timeout's own fields, or only 0 when it is null; the
        // constructor reads this flag before deciding whether to call OtcTimeout.CREATOR.
        cancelTimeout?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeSerializable(coins)
        parcel.writeString(cryptoCurrency)
        parcel.writeString(currency)
        parcel.writeSerializable(feeInitiator)
        parcel.writeSerializable(feeRespondent)
        parcel.writeSerializable(rate)
        parcel.writeString(dealId)
        // Nested users are written in place without a class name, so the reader must call
        // OtcUser.CREATOR directly at the same position.
        initiator.writeToParcel(parcel, 0)
        openDisputeTimeout?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)

        // Unlike the other nested objects, writeParcelable records the class name, which
        // readParcelable resolves through OtcDeal's class loader; the !! on the read side assumes
        // a non-null value was written.
        parcel.writeParcelable(paymentSystem, flags)
        // writeString accepts null here, and the matching readString calls return null without !!.
        parcel.writeString(requisites)
        parcel.writeString(cardHolder)
        respondent.writeToParcel(parcel, 0)
        parcel.writeString(terms)
        parcel.writeString(status)
        parcel.writeString(type)
        parcel.writeLong(updateDate)
        previousReview?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        // isRated travels as an int, 1 for true and 0 for false; the reader treats any nonzero
        // value as true.
        parcel.writeInt(if(isRated) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OtcDeal> {
        override fun createFromParcel(parcel: Parcel): OtcDeal {
            return OtcDeal(parcel)
        }

        override fun newArray(size: Int): Array<OtcDeal?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in writeToParcel's order; the !! on non-null strings relies on them having been
     * written non-null, and any mismatch in order makes later reads misinterpret the data or
     * throw.
     */
    private constructor(parcel: Parcel) : this(
        amount = parcel.readSerializable() as BigDecimal,
        cancelTimeout = if (parcel.readInt() != 0) OtcTimeout.CREATOR.createFromParcel(parcel) else null,
        coins = parcel.readSerializable() as BigDecimal,
        cryptoCurrency = parcel.readString()!!,
        currency = parcel.readString()!!,
        feeInitiator = parcel.readSerializable() as BigDecimal,
        feeRespondent = parcel.readSerializable() as BigDecimal,
        rate = parcel.readSerializable() as BigDecimal,
        dealId = parcel.readString()!!,
        initiator = OtcUser.CREATOR.createFromParcel(parcel),
        openDisputeTimeout = if (parcel.readInt() != 0) OtcTimeout.CREATOR.createFromParcel(parcel) else null,
        paymentSystem = parcel.readParcelable(OtcDeal::class.java.classLoader)!!,
        requisites = parcel.readString(),
        cardHolder = parcel.readString(),
        respondent = OtcUser.CREATOR.createFromParcel(parcel),
        terms = parcel.readString(),
        status = parcel.readString()!!,
        type = parcel.readString()!!,
        updateDate = parcel.readLong(),
        previousReview = if (parcel.readInt() != 0) OtcPreviousReview.CREATOR.createFromParcel(parcel) else null,
        isRated = parcel.readInt() != 0
    )
}

/*
 * Describes an OTC trader: identity, review and deal counters, flags, per-user deal timeouts and a
 * per-key trade volume map. Gson fills it from the JSON names, and it is moved between components
 * as a Parcelable. writeToParcel and the private Parcel constructor form one fixed layout, read
 * field for field in the order written. A change on one side must be mirrored on the other, or
 * every later read shifts. The optional currency is handed to OtcCurrency's own parcel code behind
 * a presence flag.
 */
package io.totalcoin.lib.core.base.data.pojo.otc

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

data class OtcUser(@SerializedName("id")
                 val id: String,
                            @SerializedName("nickname")
                 val nickname: String,
                            @SerializedName("okReviewCount")
                 val okReviewCount: Int,
                            @SerializedName("badReviewCount")
                 val badReviewCount: Int,
                            @SerializedName("userBlockedTimes")
                 val userBlockedTimes: Int,
                            @SerializedName("confirmedCount")
                 val confirmedCount: Int,
                            @SerializedName("refusedCount")
                 val refusedCount: Int,
                            @SerializedName("textReviewCount")
                 val textReviewCount: Int,
                            @SerializedName("firstDealDate")
                 val firstDealDate: Long,
                            @SerializedName("currency")
                 val currency: OtcCurrency?,
                            @SerializedName("totalValueTrade")
                 val totalValueTrade: BigDecimal?,
                            @SerializedName("currentUser")
                 val isCurrentUser: Boolean,
                            @SerializedName("moderator")
                 val isModerator: Boolean,
                            @SerializedName("nickChanged")
                 val isNickChanged: Boolean,
                            @SerializedName("proTrader")
                 val isProTrader: Boolean,
                            @SerializedName("verified")
                 val isVerified: Boolean,
                            @SerializedName("timeoutAccept")
                 val timeoutAccept: Int,
                            @SerializedName("timeoutOpenDispute")
                 val timeoutOpenDispute: Int,
                            @SerializedName("timeoutTransferConfirm")
                 val timeoutTransferConfirm: Int,
                            @SerializedName("tradeVolume")
                 val tradeVolume : Map<String, BigDecimal>)
    : Parcelable {
    /** The nickname under the name the deal screens and the chat read (getName()). */
    val name: String
        get() = nickname

    /**
     * True for the service's own sender of deal chat messages (JSON "system"); never parcelled, so
     * a deal's parties read false.
     */
    @SerializedName("system")
    val isSystem: Boolean = false

    // Only the constructor properties are written; name needs nothing since it reads nickname.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(nickname)
        dest.writeInt(okReviewCount)
        dest.writeInt(badReviewCount)
        dest.writeInt(userBlockedTimes)
        dest.writeInt(confirmedCount)
        dest.writeInt(refusedCount)
        dest.writeInt(textReviewCount)
        dest.writeLong(firstDealDate)
        // Writes 1 and then the currency's own fields, or just 0 when there is none, so the reader
        // knows whether to call OtcCurrency.CREATOR.
        currency?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: run {
            dest.writeInt(0)
        }
        // writeSerializable also takes null, which is why the reader casts to the nullable
        // BigDecimal?.
        dest.writeSerializable(totalValueTrade)
        // Booleans are stored as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(if (this.isCurrentUser) 1 else 0)
        dest.writeInt(if (this.isModerator) 1 else 0)
        dest.writeInt(if (this.isNickChanged) 1 else 0)
        dest.writeInt(if (this.isProTrader) 1 else 0)
        dest.writeInt(if (this.isVerified) 1 else 0)
        dest.writeInt(timeoutAccept)
        dest.writeInt(timeoutOpenDispute)
        dest.writeInt(timeoutTransferConfirm)

        // The map is stored as its size followed by key and value pairs. For example, one entry
        // "a" to 2.5 writes 1, "a", then 2.5.
        dest.writeInt(tradeVolume.size)
        for ((key, value) in tradeVolume) {
            dest.writeString(key);
            dest.writeSerializable(value);
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OtcUser> = OtcUserCreator()
    }

    class OtcUserCreator : Parcelable.Creator<OtcUser> {
        override fun createFromParcel(source: Parcel) = OtcUser(
                parcel = source
        )

        override fun newArray(size: Int): Array<OtcUser?> = arrayOfNulls(size)

    }

    // Each read consumes exactly what the matching write produced, in the same sequence.
    private constructor(parcel: Parcel) : this(
            id = parcel.readString(),
            nickname = parcel.readString(),
            okReviewCount = parcel.readInt(),
            badReviewCount = parcel.readInt(),
            userBlockedTimes = parcel.readInt(),
            confirmedCount = parcel.readInt(),
            refusedCount = parcel.readInt(),
            textReviewCount = parcel.readInt(),
            firstDealDate = parcel.readLong(),
            currency = if (parcel.readInt() != 0) OtcCurrency.CREATOR.createFromParcel(parcel) else null,
            totalValueTrade = parcel.readSerializable() as BigDecimal?,
            isCurrentUser = parcel.readInt() != 0,
            isModerator = parcel.readInt() != 0,
            isNickChanged = parcel.readInt() != 0,
            isProTrader = parcel.readInt() != 0,
            isVerified = parcel.readInt() != 0,
            timeoutAccept = parcel.readInt(),
            timeoutOpenDispute = parcel.readInt(),
            timeoutTransferConfirm = parcel.readInt(),
            tradeVolume = parcel.let {
                // Rebuilds the map from the stored size. mutableMapOf keeps insertion order, so
                // entries come back in the order writeToParcel walked them, and a size of 0 yields
                // an empty map.
                val size = it.readInt()
                val map = mutableMapOf<String, BigDecimal>()
                for (i in 0 until size) {
                    val key = it.readString()
                    val value = it.readSerializable() as BigDecimal
                    map.put(key, value)
                }
                map
            })


}

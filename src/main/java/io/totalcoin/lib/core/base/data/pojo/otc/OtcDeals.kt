/*
 * Carries one page of OTC deals with page and element totals and a status string. Gson fills it
 * from the JSON names, and it is passed between Android components as a Parcelable. writeToParcel
 * and the private Parcel constructor must keep the same field order. The nested deal list is
 * handed to each OtcDeal's own parcel code.
 */
package io.totalcoin.lib.core.base.data.pojo.otc

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Holds list of [OtcDeal], with [status] and total element count
 *
 * @property status status
 * @property totalElements total count of elements, not just current page
 * @property data list of [OtcDeal]s per page
 */
internal data class OtcDeals(@SerializedName("totalPages")
                    val totalPages: Int,
                             @SerializedName("totalElements")
                    val totalElements: Int,
                             @SerializedName("data")
                    val data: List<OtcDeal>?,
                             @SerializedName("status")
                    val status: String)
    : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(totalPages)
        dest.writeInt(totalElements)
        // A 1/0 flag keeps null apart from an empty list. Two deals write 1, 2, then both deals.
        // An empty list writes 1, 0 and reads back empty. Null writes only 0.
        data?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { it.writeToParcel(dest, 0) }
        } ?: run {
            dest.writeInt(0)
        }
        dest.writeString(status)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OtcDeals> = OtcDealsCreator()
    }

    class OtcDealsCreator : Parcelable.Creator<OtcDeals> {
        override fun createFromParcel(source: Parcel) = OtcDeals(
                parcel = source
        )

        override fun newArray(size: Int): Array<OtcDeals?> = arrayOfNulls(size)

    }

    private constructor(parcel: Parcel) : this(
            totalPages = parcel.readInt(),
            totalElements = parcel.readInt(),
            data = if (parcel.readInt() != 0) parcel.let {
                val size = it.readInt()
                val list = arrayListOf<OtcDeal>()
                for (i in 0 until size) {
                    list.add(OtcDeal.CREATOR.createFromParcel(it))
                }
                list
            } else {
                null
            },
            status = parcel.readString()!!)


}

/*
 * Wraps the text of an earlier review, mapped from the JSON "text" key with an empty default, and
 * parcels it as a single string.
 */
package io.totalcoin.lib.core.base.data.pojo.otc

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OtcPreviousReview(@SerializedName("text") val reviewText: String = "")
    : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(reviewText)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OtcPreviousReview> = OtcPreviousReviewCreator()
    }

    class OtcPreviousReviewCreator : Parcelable.Creator<OtcPreviousReview> {
        override fun createFromParcel(source: Parcel): OtcPreviousReview = OtcPreviousReview(
                parcel = source
        )

        override fun newArray(size: Int): Array<OtcPreviousReview?> = arrayOfNulls(size)
    }

    /**
     * Reads the one string that writeToParcel wrote, so a field added to either side must be added
     * to both in the same place.
     */
    private constructor(parcel: Parcel) : this(
            reviewText = parcel.readString())


}

/*
 * Holds a message category that Gson fills from the JSON keys id and title, and passes it between
 * Android components as a Parcelable. Every parameter has a default, so Kotlin also generates a
 * no-argument constructor.
 */
package io.totalcoin.lib.core.base.data.pojo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SystemMessageCategory(
    @SerializedName("id")
    private val id: String = "",
    @SerializedName("title")
    val title: String = "",
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SystemMessageCategory> {
        override fun createFromParcel(parcel: Parcel): SystemMessageCategory {
            return SystemMessageCategory(parcel)
        }

        override fun newArray(size: Int): Array<SystemMessageCategory?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads id before title to mirror writeToParcel; swapping the order would swap the two values,
     * and the !! holds because both strings are written non-null.
     */
    private constructor(parcel: Parcel) : this(id = parcel.readString()!!, title = parcel.readString()!!)
}

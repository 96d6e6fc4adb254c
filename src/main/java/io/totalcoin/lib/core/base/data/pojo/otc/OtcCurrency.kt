package io.totalcoin.lib.core.base.data.pojo.otc

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OtcCurrency(
    @SerializedName("id")
    val fiatCode: String,
    @SerializedName("displayNameShort")
    private val displayShortName: String,
    /** The user's chosen OTC cryptocurrency, sent beside the fiat in the user's currency. */
    @SerializedName("cryptocurrency")
    val cryptocurrency: String? = null,
) : Parcelable {

    /**
     * Write order is the wire format: the Parcel constructor reads fiatCode, then
     * displayShortName, then cryptocurrency, in this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fiatCode)
        parcel.writeString(displayShortName)
        parcel.writeString(cryptocurrency)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OtcCurrency> {
        override fun createFromParcel(parcel: Parcel): OtcCurrency {
            return OtcCurrency(parcel)
        }

        override fun newArray(size: Int): Array<OtcCurrency?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * fiatCode and displayShortName are non-null, so writeToParcel never writes null and the !! reads hold.
     */
    private constructor(parcel: Parcel) : this(fiatCode = parcel.readString()!!, displayShortName = parcel.readString()!!, cryptocurrency = parcel.readString())
}

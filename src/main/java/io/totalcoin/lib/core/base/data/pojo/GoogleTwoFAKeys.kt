/*
 * Holds a login with its secret key and restore key, readable from JSON and Parcelable; all three
 * default to empty strings.
 */
package io.totalcoin.lib.core.base.data.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GoogleTwoFAKeys(
    @SerializedName("login")
    val login: String = "",
    @SerializedName("secretKey")
    val secretKey: String = "",
    @SerializedName("restoreKey")
    val restoreKey: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(login)
        dest.writeString(secretKey)
        dest.writeString(restoreKey)
    }

    companion object CREATOR : Parcelable.Creator<GoogleTwoFAKeys> {
        override fun createFromParcel(parcel: Parcel): GoogleTwoFAKeys {
            // Reads the three strings in the order writeToParcel writes them, and swapping that
            // order would mix the keys up.
            return GoogleTwoFAKeys(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<GoogleTwoFAKeys?> {
            return arrayOfNulls(size)
        }
    }
}

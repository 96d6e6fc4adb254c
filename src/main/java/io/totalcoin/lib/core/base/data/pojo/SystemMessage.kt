/*
 * Message model filled from JSON and Parcelable for passing between Android components. The date
 * crosses the parcel as a Serializable. The optional category follows a presence flag and is
 * handled by its own writeToParcel and CREATOR. Reading must mirror the write order field by
 * field.
 */
package io.totalcoin.lib.core.base.data.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class SystemMessage(
    @SerializedName("guid")
    val guid: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("createdAt")
    val date: DateTime,
    @SerializedName("status")
    @SystemMessageStatus
    val status: String,
    @SerializedName("subject")
    val subject: String,
    @SerializedName("category")
    val category: SystemMessageCategory?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(guid)
        dest.writeString(message)
        dest.writeSerializable(date)
        dest.writeString(status)
        dest.writeString(subject)
        // 1 marks a present category, 0 a missing one
        if (category != null) {
            dest.writeInt(1)
            // Writes the category inline rather than through writeParcelable, so no class name is
            // stored and the reader must call SystemMessageCategory.CREATOR directly.
            category.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<SystemMessage> {
        override fun createFromParcel(parcel: Parcel): SystemMessage {
            return SystemMessage(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readSerializable() as DateTime,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() != 0)
                    SystemMessageCategory.CREATOR.createFromParcel(parcel)
                else
                    null
            )
        }

        override fun newArray(size: Int): Array<SystemMessage?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Pairs the remaining and total length of a countdown, both as BigInteger, and passes them between
 * components as a Parcelable.
 */
package io.totalcoin.lib.core.base.data.pojo.otc

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.math.BigInteger

/** [seconds] holds the JSON "remaining" value: the seconds left (callers read it as getSeconds()). */
data class OtcTimeout(@SerializedName("remaining")
                    val seconds: BigInteger,
                               @SerializedName("total")
                    val total: BigInteger) : Parcelable {
    /**
     * Both values go through Java serialization, so the private constructor must read them back in
     * this order and cast each to BigInteger.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(seconds)
        dest.writeSerializable(total)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OtcTimeout> = OtcTimeoutCreator()
    }

    class OtcTimeoutCreator : Parcelable.Creator<OtcTimeout> {
        override fun createFromParcel(source: Parcel) = OtcTimeout(
                parcel = source
        )

        override fun newArray(size: Int): Array<OtcTimeout?> = arrayOfNulls(size)

    }

    /**
     * Swapping these two reads would silently exchange remaining and total, since both have the
     * same type.
     */
    private constructor(parcel: Parcel) : this(
            seconds = parcel.readSerializable() as BigInteger,
            total = parcel.readSerializable() as BigInteger)


}

/*
 * Card data that maps to JSON through Gson names and is also Parcelable, so it can travel between
 * Android components. writeToParcel and createFromParcel must keep the same field order: id,
 * cardholder, requisites, then the payment method.
 */
package io.totalcoin.lib.core.base.data.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod

data class Card(
    @SerializedName("id")
    val id: String,
    @SerializedName("cardholder")
    val cardholder: String,
    @SerializedName("requisites")
    val requisites: String,
    @SerializedName("paymentMethodCurrency")
    val bankPaymentSystem: OtcPaymentMethod
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(cardholder)
        dest.writeString(requisites)
        dest.writeParcelable(bankPaymentSystem, flags)
    }

    companion object CREATOR : Parcelable.Creator<Card> {
        override fun createFromParcel(parcel: Parcel): Card {
            // Each !! throws if the parcel holds a null, and the nested payment method is loaded
            // with this class's class loader.
            return Card(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable(Card::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<Card?> {
            return arrayOfNulls(size)
        }
    }
}

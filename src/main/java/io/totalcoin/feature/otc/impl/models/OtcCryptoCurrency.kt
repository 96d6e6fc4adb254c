/*
 * Gson model for one cryptocurrency code, read from the "cryptocurrency" key and empty by default.
 */
package io.totalcoin.feature.otc.impl.models

import com.google.gson.annotations.SerializedName

data class OtcCryptoCurrency(
    @SerializedName("cryptocurrency") val cryptocurrency: String = ""
)

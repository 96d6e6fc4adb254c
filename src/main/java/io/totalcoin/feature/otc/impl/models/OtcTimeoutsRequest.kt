/*
 * Gson request body with three timeout values under their JSON keys, each defaulting to zero and
 * private, so they are read only through serialisation.
 */
package io.totalcoin.feature.otc.impl.models

import com.google.gson.annotations.SerializedName

data class OtcTimeoutsRequest(
    @SerializedName("timeoutAccept") private val timeoutAccept: Int = 0,
    @SerializedName("timeoutOpenDispute") private val timeoutOpenDisute: Int = 0,
    @SerializedName("timeoutTransferConfirm") private val timeoutTransferConfirm: Int = 0
)

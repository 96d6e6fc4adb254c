/*
 * Generic Gson envelope for an OTC reply: status, message, error code and text, and a payload of
 * type T. Every field defaults to null, so absent keys stay null.
 */
package io.totalcoin.lib.core.base.data.pojo.otc

import com.google.gson.annotations.SerializedName

internal data class OtcResponse<T>(
        @SerializedName("responseStatus")
        var responseStatus: Int? = null,
        @SerializedName("responseMessage")
        var responseMessage: String? = null,
        @SerializedName("errorCode")
        var errorCode: Int? = null,
        @SerializedName("errorMessage")
        var errorMessage: String? = null,
        @SerializedName("data")
        var data : T? = null)

/*
 * Response model whose status and version strings stay null when JSON omits them.
 */
package io.totalcoin.lib.core.base.data.pojo

import com.google.gson.annotations.SerializedName

data class CaptchaValidateResponse(
    @SerializedName("status")
    val status: String?,
    @SerializedName("version")
    val version: String?
)

/*
 * Request body whose challenge, validate and seccode strings are all required and non-null.
 */
package io.totalcoin.lib.core.base.data.pojo

import com.google.gson.annotations.SerializedName

data class CaptchaValidateRequest(
    @SerializedName("challenge")
    val challenge: String,
    @SerializedName("validate")
    val validate: String,
    @SerializedName("seccode")
    val seccode: String
)

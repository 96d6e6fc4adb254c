/*
 * Captcha response model in which success is an Int flag and every field has a Kotlin default for
 * when it is absent.
 */
package io.totalcoin.lib.core.base.data.pojo

import com.google.gson.annotations.SerializedName

data class NewCaptchaResponse(
    @SerializedName("success")
    val successFlag: Int = 0,
    @SerializedName("challenge")
    val challenge: String? = null,
    @SerializedName("gt")
    val gt: String? = null,
    @SerializedName("new_captcha")
    val newCaptcha: Boolean = false
)

/*
 * Request body with user_id and client_type, both required strings.
 */
package io.totalcoin.lib.core.base.data.pojo

import com.google.gson.annotations.SerializedName

data class NewCaptchaRequest(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("client_type")
    val clientType: String
)

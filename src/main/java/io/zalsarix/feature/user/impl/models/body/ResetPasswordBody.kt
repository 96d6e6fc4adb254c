/*
 * Reset request body pairing the phone, serialized as "login", with a code.
 */
package io.zalsarix.feature.user.impl.models.body

import com.google.gson.annotations.SerializedName

class ResetPasswordBody(
    @SerializedName("login") val phone: String,
    @SerializedName("code") val code: String,
)

/*
 * Request body whose phone field serializes under the JSON key "login".
 */
package io.zalsarix.feature.user.impl.models.body

import com.google.gson.annotations.SerializedName

class LoginBody(@SerializedName("login") val phone: String)

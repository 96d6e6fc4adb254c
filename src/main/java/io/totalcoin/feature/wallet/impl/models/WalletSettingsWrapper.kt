/*
 * Mutable Gson envelope that pairs a login and a Long updateDate with optional WalletSettings
 * data.
 */
package io.totalcoin.feature.wallet.impl.models

import com.google.gson.annotations.SerializedName

data class WalletSettingsWrapper(
    @SerializedName("login") var login: String?,
    @SerializedName("updateDate") var updateDate: Long,
    @SerializedName("data") var data: WalletSettings?
)

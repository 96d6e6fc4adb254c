/*
 * Gson model holding walletOrder, a map from string keys to Int values that is empty by default.
 */
package io.totalcoin.feature.wallet.impl.models

import com.google.gson.annotations.SerializedName

data class WalletSettings(
    @SerializedName("walletOrder") val walletOrder: Map<String, Int> = emptyMap()
)

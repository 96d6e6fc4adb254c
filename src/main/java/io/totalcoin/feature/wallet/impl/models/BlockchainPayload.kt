/*
 * Gson model whose nullable type field is read from the JSON key tension.
 */
package io.totalcoin.feature.wallet.impl.models

import com.google.gson.annotations.SerializedName

data class BlockchainPayload(
    @SerializedName("tension") val type: String?
)

/*
 * Holds a donation link as Gson maps it from JSON; the coin code comes from the "currency" key,
 * and Serializable lets instances be Java-serialized.
 */
package io.totalcoin.feature.more.impl.kyc2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

internal data class DonationLinkResponse(
    @SerializedName("uri")
    val uri: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("address")
    val address: String?,
    @SerializedName("currency")
    val coinCode: String?,
    @SerializedName("createdAt")
    val creationDate: Long,
    @SerializedName("modifiedAt")
    val modificationDate: Long
) : Serializable

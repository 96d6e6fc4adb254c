/*
 * Lists the KYC states read from JSON; each constant's SerializedName equals its own name, so Gson
 * maps those exact strings.
 */
package io.totalcoin.feature.more.impl.kyc2

import com.google.gson.annotations.SerializedName

enum class KycStatus {
    @SerializedName("NONE")
    NONE,
    @SerializedName("DECLINED_WITH_NONE")
    DECLINED_WITH_NONE,
    @SerializedName("UPLOADING")
    UPLOADING,
    @SerializedName("PENDING")
    PENDING,
    @SerializedName("DECLINED")
    DECLINED,
    @SerializedName("APPROVED")
    APPROVED,
}

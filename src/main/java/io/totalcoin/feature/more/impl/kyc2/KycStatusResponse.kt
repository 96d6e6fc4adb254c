/*
 * Pairs the KYC state with per-file upload flags; Gson leaves either null if missing.
 */
package io.totalcoin.feature.more.impl.kyc2

import com.google.gson.annotations.SerializedName

data class KycStatusResponse(
    @SerializedName("status")
    val kycStatus: KycStatus?,
    @SerializedName("uploadStatus")
    val filesUploadStatus: UploadStatus?,
)

/*
 * Wraps the "uploaded" JSON flag for a single file, defaulting to false.
 */
package io.totalcoin.feature.more.impl.kyc2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FileUploadStatus(
    @SerializedName("uploaded")
    val uploaded: Boolean = false
) : Serializable

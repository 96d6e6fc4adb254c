/*
 * Groups the photo and video upload flags read from the "photo" and "video" keys; either may be
 * null.
 */
package io.totalcoin.feature.more.impl.kyc2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UploadStatus(
    @SerializedName("photo")
    val photoUploadStatus: FileUploadStatus?,
    @SerializedName("video")
    val videoUploadStatus: FileUploadStatus?
) : Serializable

/*
 * Contract for uploading KYC media bytes, with each call returning a Completable.
 */
package io.totalcoin.feature.more.impl.kyc

import io.reactivex.Completable

interface KycUploader {

    fun sendImage(imageBytes: ByteArray): Completable

    fun sendVideo(videoBytes: ByteArray): Completable
}

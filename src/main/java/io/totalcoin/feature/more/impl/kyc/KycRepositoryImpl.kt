/*
 * Uploads KYC photo and video bytes as raw octet-stream bodies through MoreKycApi. Each upload
 * retries per RetryPolicy on the io scheduler and logs any error that outlasts the retries.
 */
package io.totalcoin.feature.more.impl.kyc

import io.reactivex.Completable
import io.totalcoin.feature.more.impl.data.MoreKycApi
import io.totalcoin.feature.network.api.RetryPolicy
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class KycRepositoryImpl(

        private val kycApi: MoreKycApi,
        private val requestRepeater: RetryPolicy,
        private val rxSchedulersProvider: SchedulerProvider

) : KycUploader {

    /**
     * The whole byte array becomes the request body. The Completable completes only after the
     * upload ends, and it sends nothing until subscribed.
     */
    override fun sendImage(imageBytes: ByteArray): Completable {
        return kycApi
                .sendPhoto(imageBytes.toRequestBody("application/octet-stream".toMediaTypeOrNull()))
                .retryWhen { errors -> requestRepeater.retryAfterError(errors) }
                .subscribeOn(rxSchedulersProvider.io())
                .doOnError(KycPhotoErrorLogger)
    }

    override fun sendVideo(videoBytes: ByteArray): Completable {
        return kycApi
                .sendVideo(videoBytes.toRequestBody("application/octet-stream".toMediaTypeOrNull()))
                .retryWhen { errors -> requestRepeater.retryAfterError(errors) }
                .subscribeOn(rxSchedulersProvider.io())
                .doOnError(KycVideoErrorLogger)
    }
}

package io.totalcoin.feature.more.impl.kyc

import io.reactivex.Completable
import io.totalcoin.feature.more.impl.data.MoreKycApi
import io.totalcoin.feature.network.api.RetryPolicy
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Both uploads send the raw bytes as application/octet-stream, so the server receives no file name
 * or image type.
 */
class KycRepositoryImpl(

        private val kycApi: MoreKycApi,
        private val requestRepeater: RetryPolicy,
        private val rxSchedulersProvider: SchedulerProvider

) : KycUploader {

    override fun sendImage(imageBytes: ByteArray): Completable {
        return kycApi
                .sendPhoto(RequestBody.create(MediaType.parse("application/octet-stream"), imageBytes))
                .retryWhen { errors -> requestRepeater.retryPolicy(errors) }
                .subscribeOn(rxSchedulersProvider.ioScheduler)
                .doOnError(KycPhotoErrorLogger)
    }

    override fun sendVideo(videoBytes: ByteArray): Completable {
        return kycApi
                .sendVideo(RequestBody.create(MediaType.parse("application/octet-stream"), videoBytes))
                .retryWhen { errors -> requestRepeater.retryPolicy(errors) }
                .subscribeOn(rxSchedulersProvider.ioScheduler)
                .doOnError(KycVideoErrorLogger)
    }
}

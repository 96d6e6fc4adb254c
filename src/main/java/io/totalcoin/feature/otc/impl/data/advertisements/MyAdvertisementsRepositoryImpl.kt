/*
 * Fetches the user's advertisements and limits from OtcV3Api and caches each in a
 * BehaviorProcessor that callers observe, while delete, disable and status-change calls go
 * straight to the API. Callers subscribe to observe* for data and call obtain* to fill or refresh
 * it. Every network chain retries through RetryPolicy.retryAfterError, subscribes on the io
 * scheduler and logs failures to CompositeAnalytics.
 */
package io.totalcoin.feature.otc.impl.data.advertisements

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.processors.BehaviorProcessor
import io.totalcoin.feature.network.api.RetryPolicy
import io.totalcoin.feature.otc.impl.data.OtcV3Api
import io.totalcoin.feature.otc.impl.advertisements.MyAdvertisementsRepository
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics
import io.totalcoin.lib.core.base.data.pojo.dto.DeleteAdvertisementRequest
import io.totalcoin.lib.core.base.data.pojo.otc.ActivationRequest
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider
import retrofit2.HttpException

class MyAdvertisementsRepositoryImpl(
    private val otcApi: OtcV3Api,
        private val requestRepeater: RetryPolicy,
        private val rxSchedulersProvider: SchedulerProvider
) : MyAdvertisementsRepository {


    /**
     * Replays the latest limits to new subscribers, and its value stays null until the first
     * successful fetch.
     */
    private val userLimits: BehaviorProcessor<OtcUserLimits> = BehaviorProcessor.create()
    private val userAdvertisements: BehaviorProcessor<List<OtcBankPaymentSystem>> = BehaviorProcessor.create()


    /**
     * onBackpressureLatest lets a slow subscriber skip intermediate lists and get only the newest.
     */
    override fun observeUserAdvertisements(): Flowable<List<OtcBankPaymentSystem>> = userAdvertisements.onBackpressureLatest()

    override fun obtainUserAdvertisements(forceUpdate: Boolean, cryptoCode: String): Completable {
        // Fetches only when nothing is cached or forceUpdate is true. For example, a cached list
        // with forceUpdate=false completes at once with no request, whatever cryptoCode is passed.
        return if (userAdvertisements.value == null || forceUpdate) {
            // doOnSuccess sits after retryWhen, so only a final result reaches observers, and an
            // error leaves the cache unchanged.
            otcApi
                    .getAllUserAdvertisements(cryptoCode)
                    .retryWhen(requestRepeater::retryAfterError)
                    .doOnSuccess(userAdvertisements::onNext)
                    .doOnError { CompositeAnalytics.logException("MyAdvertisementsRepositoryImpl.obtainUserAdvertisements", it, forceUpdate, cryptoCode) }
                    .subscribeOn(rxSchedulersProvider.io())
                    .ignoreElement()
        } else Completable.complete()
    }

    /**
     * Response<Void> succeeds on any HTTP status, so doOnSuccess throws HttpException for a
     * non-2xx status, and because it runs before retryWhen, error statuses are retried too.
     */
    override fun deleteAdvertisement(advertisementId: String): Completable = otcApi
            .deleteAdvertisement(DeleteAdvertisementRequest(advertisementId))
            .doOnSuccess { if (!it.isSuccessful) throw HttpException(it) }
            .retryWhen(requestRepeater::retryAfterError)
            .subscribeOn(rxSchedulersProvider.io())
            .doOnError { CompositeAnalytics.logException("MyAdvertisementsRepositoryImpl.deleteAdvertisement", it, advertisementId) }
            .ignoreElement()


    /**
     * Uses the same status check as deleteAdvertisement, and the caller sees only completion or
     * error.
     */
    override fun disableAllAdvertisements(): Completable = otcApi
            .disableAllAdvertisements()
            .doOnSuccess { if (!it.isSuccessful) throw HttpException(it) }
            .retryWhen(requestRepeater::retryAfterError)
            .subscribeOn(rxSchedulersProvider.io())
            .doOnError { CompositeAnalytics.logException("MyAdvertisementsRepositoryImpl.disableAllAdvertisements", it) }
            .ignoreElement()

    override fun observeUserLimits(): Flowable<OtcUserLimits> = userLimits.onBackpressureLatest()

    /**
     * Applies the same cache-or-fetch rule as obtainUserAdvertisements, against userLimits.
     */
    override fun obtainUserLimits(forceUpdate: Boolean): Completable {

        return if (userLimits.value == null || forceUpdate) {
            otcApi.getUserLimits()
                    .retryWhen(requestRepeater::retryAfterError)
                    .doOnSuccess(userLimits::onNext)
                    .doOnError { CompositeAnalytics.logException("MyAdvertisementsRepositoryImpl.obtainUserLimits", it, forceUpdate) }
                    .subscribeOn(rxSchedulersProvider.io())
                    .ignoreElement()
        } else Completable.complete()
    }

    /**
     * Returns the updated advertisement without pushing it into userAdvertisements, so observers
     * see the change only after a forced obtain.
     */
    override fun changeAdvertisementStatus(advertisementId: String, active: Boolean): Single<OtcBankPaymentSystem> = otcApi
            .changeAdvertisementStatus(ActivationRequest(advertisementId, active))
            .retryWhen(requestRepeater::retryAfterError)
            .subscribeOn(rxSchedulersProvider.io())
            .doOnError { CompositeAnalytics.logException("MyAdvertisementsRepositoryImpl.changeAdvertisementStatus", it) }

}

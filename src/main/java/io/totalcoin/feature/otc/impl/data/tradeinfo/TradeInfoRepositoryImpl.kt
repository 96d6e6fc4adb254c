/*
 * Caches the user's OTC limits in a BehaviorProcessor: obtainUserLimits fills it from the v3 API,
 * and observeUserLimits streams it. Nothing is emitted until obtainUserLimits is subscribed. After
 * that, observers get the latest value on subscribe and each later refresh.
 */
package io.totalcoin.feature.otc.impl.data.tradeinfo

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.totalcoin.feature.network.api.RetryPolicy
import io.totalcoin.feature.otc.impl.data.OtcV3Api
import io.totalcoin.feature.otc.impl.userlimits.UserLimitsRepository
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider

internal class TradeInfoRepositoryImpl(
        private val otcApi: OtcV3Api,
        private val requestRepeater: RetryPolicy,
        private val rxSchedulersProvider: SchedulerProvider
) : UserLimitsRepository {
    /**
     * Holds the last limits received; value stays null until the first successful fetch, and
     * obtainUserLimits checks that to skip the network.
     */
    private val userLimits: BehaviorProcessor<OtcUserLimits> = BehaviorProcessor.create()

    override fun obtainUserLimits(forceRefresh: Boolean): Completable {
        // With limits cached and forceRefresh false, the call completes at once; with forceRefresh
        // true, or nothing cached, it fetches.
        return if (userLimits.value != null && !forceRefresh) {
            Completable.complete()
        } else {
            // Fetched limits go into the processor before completion; ignoreElement drops the
            // value, so callers read it only through observeUserLimits.
            otcApi.getUserLimits()
                    .retryWhen(requestRepeater::retryAfterError)
                    .doOnSuccess(userLimits::onNext)
                    .doOnError {
                        CompositeAnalytics.logException("TradeInfoRepositoryImpl.obtainUserLimits", it, forceRefresh)
                    }
                    .subscribeOn(rxSchedulersProvider.io())
                    .ignoreElement()
        }
    }

    override fun observeUserLimits(): Flowable<OtcUserLimits> {
        // Slow subscribers keep only the newest limits; older ones they have not requested are
        // dropped.
        return userLimits.onBackpressureLatest()
    }
}

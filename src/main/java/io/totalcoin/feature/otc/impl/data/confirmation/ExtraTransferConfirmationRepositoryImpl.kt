/*
 * Wraps two OTC API calls for one deal, a plain deal fetch and confirmReceived, each returning a
 * Single of OtcDeal. Both use the same chain: retry through the RetryPolicy, log the final error
 * to analytics, then subscribe on the IO scheduler. The repository keeps no state of its own.
 */
package io.totalcoin.feature.otc.impl.data.confirmation

import io.reactivex.Single
import io.totalcoin.feature.network.api.RetryPolicy
import io.totalcoin.feature.otc.impl.data.OtcApi
import io.totalcoin.feature.otc.impl.offerdetails.OfferDetailsRepository
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider

internal class ExtraTransferConfirmationRepositoryImpl(
        private val otcApi: OtcApi,
        private val requestRepeater: RetryPolicy,
        private val rxSchedulersProvider: SchedulerProvider
) : OfferDetailsRepository {
    /**
     * The deal is fetched by id; an error reaches doOnError only after retryWhen has given up.
     */
    override fun getAdvertisement(dealId: String): Single<OtcDeal> {
        return otcApi.getDeal(dealId)
                .retryWhen(requestRepeater::retryAfterError)
                .doOnError {
                    CompositeAnalytics.logException("ExtraTransferConfirmationRepositoryImpl.obtainDeal", it, dealId)
                }
                .subscribeOn(rxSchedulersProvider.io())
    }

    /**
     * This method calls confirmReceived rather than getDeal, and a retry after an error sends that
     * call again.
     */
    override fun getAdvertisementDetails(dealId: String): Single<OtcDeal> {
        return otcApi.confirmReceived(dealId)
                .retryWhen(requestRepeater::retryAfterError)
                .doOnError {
                    CompositeAnalytics.logException("ExtraTransferConfirmationRepositoryImpl.confirmReceived", it, dealId)
                }
                .subscribeOn(rxSchedulersProvider.io())
    }
}

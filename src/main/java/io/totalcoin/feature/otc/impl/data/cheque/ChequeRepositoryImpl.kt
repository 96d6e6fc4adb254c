/*
 * Fetches the cheque string for a deal from the reports API as a Single, retrying failed requests
 * through the RetryPolicy on the IO scheduler and logging the final error.
 */
package io.totalcoin.feature.otc.impl.data.cheque

import io.reactivex.Single
import io.totalcoin.feature.network.api.RetryPolicy
import io.totalcoin.feature.otc.impl.data.OtcReportsApi
import io.totalcoin.feature.otc.impl.dealcheque.DealChequeRepository
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider

internal class ChequeRepositoryImpl(
        private val otcReportsApi: OtcReportsApi,
        private val requestRepeater: RetryPolicy,
        private val rxSchedulersProvider: SchedulerProvider
) : DealChequeRepository {
    /**
     * retryWhen sits before doOnError, so only the error left once retries stop is logged, not
     * each failed attempt.
     */
    override fun getDealCheque(dealId: String): Single<String> =
            otcReportsApi.getDealCheque(dealId)
                    .retryWhen(requestRepeater::retryAfterError)
                    .subscribeOn(rxSchedulersProvider.io())
                    .doOnError {
                        // The deal id is passed as context so a logged failure can be tied to its
                        // deal.
                        CompositeAnalytics.logException("DealRepositoryImpl.getChequeForDeal", it, dealId)
                    }
}

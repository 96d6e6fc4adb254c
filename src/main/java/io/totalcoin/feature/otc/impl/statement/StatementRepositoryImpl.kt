/*
 * Loads a period statement from OtcReportsApi, retrying via RetryPolicy on the io scheduler.
 */
package io.totalcoin.feature.otc.impl.statement

import io.totalcoin.feature.network.api.RetryPolicy
import io.totalcoin.feature.otc.impl.data.OtcReportsApi
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider

class StatementRepositoryImpl(
    private val otcReportsApi: OtcReportsApi,
    private val requestRepeater: RetryPolicy,
    private val rxSchedulersProvider: SchedulerProvider
) : StatementRepository {

    /**
     * doOnError comes after retryWhen, so only a final failure is logged, with both dates, and
     * retries that recover log nothing.
     */
    override fun getStatementForPeriod(starDate: String, endDate: String) = otcReportsApi
        .getStatementForPeriod(starDate, endDate)
        .retryWhen(requestRepeater::retryAfterError)
        .subscribeOn(rxSchedulersProvider.io())
        .doOnError { CompositeAnalytics.logException("StatementRepositoryImpl.getStatementForPeriod", it, starDate, endDate) }
}

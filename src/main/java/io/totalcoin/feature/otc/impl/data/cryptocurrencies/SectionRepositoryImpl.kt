/*
 * Fetches the list of OTC cryptocurrencies from the API. It resubscribes after errors as the
 * injected retry policy decides, and the subscription runs on the IO scheduler.
 */
package io.totalcoin.feature.otc.impl.data.cryptocurrencies

import io.reactivex.Single
import io.totalcoin.feature.network.api.RetryPolicy
import io.totalcoin.feature.otc.impl.data.OtcV3Api
import io.totalcoin.feature.otc.impl.cryptocurrencies.CryptoCurrenciesRepository
import io.totalcoin.feature.otc.impl.models.OtcCryptoCurrency
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider

class SectionRepositoryImpl(
    private val otcApi: OtcV3Api,
    private val requestRepeater: RetryPolicy,
    private val rxSchedulersProvider: SchedulerProvider
) : CryptoCurrenciesRepository {


    override fun getCryptoCurrenciesList(): Single<List<OtcCryptoCurrency>> {
        // doOnError comes after retryWhen, so it logs only the error the policy gives up on, once,
        // rather than each failed attempt.
        return otcApi.getCryptoCurrenciesList()
            .retryWhen(requestRepeater::retryAfterError)
            .subscribeOn(rxSchedulersProvider.io())
            .doOnError { CompositeAnalytics.logException("SectionRepositoryImpl.getCryptoCurrenciesList", it) }
    }

}

/*
 * Supplies buy and sell payment methods for a crypto code through two chains built the same way.
 * Each reads the user's base fiat currency first and passes it with the code to the matching OTC
 * API call. Failures are retried per the injected policy, and only the final error is logged.
 */
package io.totalcoin.feature.otc.impl.data.paymentsystems

import io.reactivex.Single
import io.totalcoin.feature.coins.api.UserApi2
import io.totalcoin.feature.network.api.RetryPolicy
import io.totalcoin.feature.otc.impl.data.OtcV3Api
import io.totalcoin.feature.otc.impl.paymentmethods.PaymentMethodsRepository
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider

class OtcPaymentSystemsRepositoryImpl(
    private val otcApi: OtcV3Api,
    private val preferencesRepository: UserApi2,
    private val requestRepeater: RetryPolicy,
    private val rxSchedulersProvider: SchedulerProvider
) : PaymentMethodsRepository {

    /**
     * A retry resubscribes the whole chain, so the base currency is read again before each
     * repeated bank request.
     */
    override fun getBanksForBuy(cryptoCode: String): Single<List<OtcPaymentMethod>> {
        return preferencesRepository.baseCurrency
            .flatMap { fiatCurrency -> otcApi.getBanksForBuy(cryptoCode, fiatCurrency) }
            .retryWhen(requestRepeater::retryAfterError)
            .subscribeOn(rxSchedulersProvider.io())
            .doOnError { CompositeAnalytics.logException("OtcPaymentSystemsRepositoryImpl.obtainBuyPaymentSystems", it) }
    }

    /**
     * This differs from the buy path only in the API method it calls and the tag logged with
     * errors.
     */
    override fun getBanksForSell(cryptoCode: String): Single<List<OtcPaymentMethod>> {
        return preferencesRepository.baseCurrency
            .flatMap { fiatCurrency -> otcApi.getBanksForSell(cryptoCode, fiatCurrency) }
            .retryWhen(requestRepeater::retryAfterError)
            .subscribeOn(rxSchedulersProvider.io())
            .doOnError { CompositeAnalytics.logException("OtcPaymentSystemsRepositoryImpl.obtainSellPaymentSystems", it) }
    }
}

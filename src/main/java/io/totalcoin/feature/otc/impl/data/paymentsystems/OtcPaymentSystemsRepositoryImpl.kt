package io.totalcoin.feature.otc.impl.data.paymentsystems

import io.reactivex.s
import io.totalcoin.feature.network.api.RetryPolicy
import io.totalcoin.feature.otc.impl.data.OtcV3Api
import io.totalcoin.feature.otc.impl.paymentmethods.PaymentMethodsRepository
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider

/**
 * Same request chain as PaymentSystemListRepositoryImpl, split into buy and sell endpoints that
 * share one retry policy and scheduler provider.
 */
class OtcPaymentSystemsRepositoryImpl(
    private val otcApi: OtcV3Api,
    private val preferencesRepository: io.totalcoin.feature.coins.api.preferences.UserApi,
    private val requestRepeater: RetryPolicy,
    private val rxSchedulersProvider: SchedulerProvider
) : PaymentMethodsRepository {

    override fun getBanksForBuy(cryptoCode: String): s<List<OtcPaymentMethod>> {
        // Fiat currency comes from preferencesRepository rather than the caller, and is paired
        // with cryptoCode for otcApi.getBanksForBuy.
        return preferencesRepository.fiatCurrency
            .a { fiatCurrency -> otcApi.getBanksForBuy(cryptoCode, fiatCurrency) }
            .f(requestRepeater::retryPolicy)
            .b(rxSchedulersProvider.io())
            .c { CompositeAnalytics.logException("OtcPaymentSystemsRepositoryImpl.obtainBuyPaymentSystems", it) }
    }

    override fun getBanksForSell(cryptoCode: String): s<List<OtcPaymentMethod>> {
        // Mirrors getBanksForBuy except for the endpoint and the tag passed to logException.
        return preferencesRepository.fiatCurrency
            .a { fiatCurrency -> otcApi.getBanksForSell(cryptoCode, fiatCurrency) }
            .f(requestRepeater::retryPolicy)
            .b(rxSchedulersProvider.io())
            .c { CompositeAnalytics.logException("OtcPaymentSystemsRepositoryImpl.obtainSellPaymentSystems", it) }
    }
}

/*
 * Loads buy payment methods for a crypto code by reading the user's base fiat currency and then
 * asking the OTC API for matching banks. It resubscribes after errors as the injected retry policy
 * decides, subscribes on the IO scheduler and logs any error that is still left.
 */
package io.totalcoin.feature.otc.impl.data.banks.buy

import io.reactivex.Single
import io.totalcoin.feature.coins.api.UserApi2
import io.totalcoin.feature.network.api.RetryPolicy
import io.totalcoin.feature.otc.impl.data.OtcV3Api
import io.totalcoin.feature.otc.impl.banks.BanksRepository
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider

class PaymentSystemListRepositoryImpl(
    private val otcApi: OtcV3Api,
    private val preferencesRepository: UserApi2,
    private val requestRepeater: RetryPolicy,
    private val rxSchedulersProvider: SchedulerProvider
) : BanksRepository {

    override fun getBanks(cryptoCode: String?): Single<List<OtcPaymentMethod>> {
        // A null cryptoCode makes requireNotNull throw inside flatMap. Rx then emits that as an
        // ordinary error, so it passes through retryWhen and the log like a network failure.
        return preferencesRepository.baseCurrency
            .flatMap { fiatCurrency -> otcApi.getBanksForBuy(requireNotNull(cryptoCode), fiatCurrency) }
            .retryWhen(requestRepeater::retryAfterError)
            .subscribeOn(rxSchedulersProvider.io())
            .doOnError { CompositeAnalytics.logException("PaymentSystemListRepositoryImpl.obtainPaymentSystems", it) }
    }
}

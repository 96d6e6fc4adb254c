package io.totalcoin.feature.otc.impl.paymentmethods

import io.reactivex.Single
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod

interface PaymentMethodsRepository {

    /**
     * Buy and sell lists are fetched separately for one cryptocurrency code.
     */
    fun getBanksForBuy2(cryptoCurrency: String): Single<List<OtcPaymentMethod>>
    fun getBanksForSell2(cryptoCurrency: String): Single<List<OtcPaymentMethod>>
}

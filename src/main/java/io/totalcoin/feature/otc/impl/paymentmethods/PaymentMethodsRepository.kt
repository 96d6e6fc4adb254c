/*
 * Declares Single lookups of payment methods for buying or for selling a given crypto currency
 * code.
 */
package io.totalcoin.feature.otc.impl.paymentmethods

import io.reactivex.Single
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod

interface PaymentMethodsRepository {

    /**
     * Also called getBanksForBuy2.
     */
    fun getBanksForBuy(cryptoCurrency: String): Single<List<OtcPaymentMethod>>
    /**
     * Also called getBanksForSell2.
     */
    fun getBanksForSell(cryptoCurrency: String): Single<List<OtcPaymentMethod>>
}

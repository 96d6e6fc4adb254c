/*
 * Declares a Single lookup of payment methods for a nullable currency id.
 */
package io.totalcoin.feature.otc.impl.banks

import io.reactivex.Single
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod

interface BanksRepository {
    fun getBanks(currencyId: String?): Single<List<OtcPaymentMethod>>
}

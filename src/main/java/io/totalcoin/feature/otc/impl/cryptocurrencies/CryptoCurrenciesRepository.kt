/*
 * Declares one Single-returning call that loads the list of crypto currencies.
 */
package io.totalcoin.feature.otc.impl.cryptocurrencies

import io.reactivex.Single
import io.totalcoin.feature.otc.impl.models.OtcCryptoCurrency

interface CryptoCurrenciesRepository {
    fun getCryptoCurrenciesList(): Single<List<OtcCryptoCurrency>>
}

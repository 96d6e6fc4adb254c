package io.zalsarix.feature.coin.impl.data.remote

import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import y40.CryptoCurrency

/**
 * Api для криптовалюты с OTC брокера
 */
interface CoinOtcRemoteApi {

    /**
     * Метод чтобы получить список всех криптовалют
     */
    @GET("api/v3/user/cryptocurrency-list")
    fun getCryptoCurrenciesList():
            Single<List<CryptoCurrency>>

}

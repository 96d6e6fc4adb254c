/*
 * Fetches one coin's market data under the ANDROID path segment, priced in the fiat currency
 * passed as conversionCurrency.
 */
package io.zalsarix.feature.otc.impl.data.remote

import j60.u_2
import apiresponse.DataResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import coinmodel.Coin

interface OtcMarketRemoteApi {

    @GET("api/v1/market/coins/ANDROID/{coinCode}")
    fun getCoin(
        @Path("coinCode") coinCode: String,
        @Query("conversionCurrency") fiatCode: String
    ): u_2<DataResponse<Coin>>
}

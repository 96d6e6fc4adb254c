/*
 * Fetches the wallet balance for one coin code, converted to a fiat currency, through a POST that
 * puts the code in the path.
 */
package io.zalsarix.feature.otc.impl.data.remote

import j60.u_2
import apiresponse.DataResponse
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import coinmodel.BitcoinWallet

interface OtcBrokerRemoteApi {

    @POST("api/v1/wallet/balance/{code}")
    fun getWallet(
        @Path("code") coinCode: String,
        @Query("conversionCurrency") fiatCode: String
    ): u_2<DataResponse<BitcoinWallet>>
}

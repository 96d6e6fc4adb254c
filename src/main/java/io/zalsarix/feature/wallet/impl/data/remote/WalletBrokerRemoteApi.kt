/*
 * A Retrofit interface for three wallet calls: a balance converted to a fiat currency, a fee range
 * for a planned transfer, and the transfer itself. Each call returns its body as a DataResponse
 * wrapped in u_2.
 */
package io.zalsarix.feature.wallet.impl.data.remote

import apiresponse.DataResponse
import j60.u_2
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import walletentity.BitcoinWallet
import walletmodel.CommissionFee
import walletrequest.TransferRequest
import java.math.BigDecimal

interface WalletBrokerRemoteApi {

    @POST("api/v1/wallet/balance/{code}")
    fun getWallet(
        @Path("code") coinCode: String,
        @Query("conversionCurrency") fiatCode: String
    ): u_2<DataResponse<BitcoinWallet>>

    /**
     * The recipient address and the BigDecimal amount both travel as query parameters, so the
     * amount reaches the URL as text.
     */
    @GET("api/v1/wallet/transfer/fee/range/{code}")
    fun commission(
        @Path("code") coinCode: String,
        @Query("address") recipientAddress: String,
        @Query("amount") value: BigDecimal
    ): u_2<DataResponse<CommissionFee>>

    @POST("api/v1/wallet/transfer")
    fun transfer(
        @Header("acode") twoFACode: String,
        @Body body: TransferRequest
    ): u_2<DataResponse<Unit>>

}

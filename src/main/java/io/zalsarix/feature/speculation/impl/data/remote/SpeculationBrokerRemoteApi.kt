package io.zalsarix.feature.speculation.impl.data.remote

import brokermodels.BitcoinWallet
import brokermodels.OrderLimit
import cfdcoins.CfdCurrency
import j60.u_2
import response.DataResponse
import response.ListResponse
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.math.BigDecimal

/**
 * Interfaz de red para el Broker de Especulación (CFD).
 * Retrofit traduce las llamadas a estos métodos en peticiones HTTP.
 */
interface SpeculationBrokerRemoteApi {

    /**
     * Solicita al servidor la creación de una nueva billetera para la criptomoneda especificada.
     *
     * @param coinCode El código de la criptomoneda (ej. "BTC", "ETH").
     * @return La billetera creada envuelta en [DataResponse].
     */
    @POST("api/v1/wallet/new/{code}")
    fun createWallet(@Path("code") coinCode : String): u_2<DataResponse<BitcoinWallet>>

    /**
     * Consulta las billeteras del usuario con sus saldos convertidos a una moneda fiat.
     *
     * @param fiatCode El código de la divisa para conversión (ej. "USD").
     * @return La lista de [BitcoinWallet] envuelta en [ListResponse].
     */
    @POST("api/v1/wallet/balance")
    fun wallets(@Query("conversionCurrency") fiatCode : String): u_2<ListResponse<BitcoinWallet>>

    /**
     * Solicita las monedas disponibles para CFD.
     *
     * @return La lista de [CfdCurrency] envuelta en [ListResponse].
     */
    @GET("api/v1/cfd/currencies")
    fun getCfdCoins(): u_2<ListResponse<CfdCurrency>>

    /**
     * Solicita las monedas disponibles para CFD expandidas según la moneda de la cuenta.
     *
     * @param accountCurrencyCoinCode El código de la moneda de la cuenta.
     * @return La lista de [CfdCurrency] envuelta en [ListResponse].
     */
    @GET("api/v1/cfd/expandCurrency/{currency}")
    fun getCfdCoins(@Path("currency") accountCurrencyCoinCode : String): u_2<ListResponse<CfdCurrency>>

    /**
     * Consulta los límites de la cuenta para un activo.
     *
     * @param coinCode El código de la criptomoneda a consultar.
     * @return El [OrderLimit] del activo.
     */
    @GET("api/v1/account/check/asset/{code}")
    fun getOrderLimit(@Path("code") coinCode: String?): u_2<OrderLimit>

    /**
     * Retira fondos de la cuenta CFD.
     *
     * @param coinCode El código de la criptomoneda a retirar.
     * @param amount El monto a retirar.
     * @return Un [DataResponse] con un [String].
     */
    @POST("api/v1/cfd/withdraw/{coinCode}")
    fun withdraw(@Path("coinCode") coinCode : String, @Query("amount") amount : BigDecimal): u_2<DataResponse<String>>

    /**
     * Deposita fondos en la cuenta CFD.
     *
     * @param coinCode El código de la criptomoneda.
     * @param amount El monto a depositar.
     * @return Un [DataResponse] con un [String].
     */
    @POST("api/v1/cfd/deposit/{coinCode}")
    fun makeDeposit(@Path("coinCode") coinCode : String, @Query("amount") amount : BigDecimal): u_2<DataResponse<String>>

}

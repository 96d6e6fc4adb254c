package io.zalsarix.feature.remote.service.impl.data.remote

import brokermodels.BitcoinWallet
import brokermodels.ProfileUpdate
import brokermodels.TensionState
import brokermodels.UserNames
import j60.b_2
import j60.u_2
import response.DataResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import walletaddress.WalletAddressRequest
import walletaddress.WalletAddressValidation

/**
 * ### Interfaz Remote API para el Broker Principal.
 * Reúne las rutas de perfil, billetera, métricas y validación de direcciones.
 */
interface BrokerRemoteApi {

    /**
     * ### getProfile
     * Descarga el perfil del usuario.
     *
     * @return La respuesta envuelta en [DataResponse].
     */
    @GET("api/v1/auth/user/get-profile")
    fun getProfile(): u_2<DataResponse<UserNames>>

    /**
     * ### updateProfile
     * Envía al servidor los datos del perfil a modificar.
     *
     * @param body Los datos a actualizar ([ProfileUpdate]).
     * @return El perfil resultante envuelto en [DataResponse].
     */
    @POST("api/v1/auth/user/update-profile")
    fun updateProfile(@Body body: ProfileUpdate): u_2<DataResponse<UserNames>>

    /**
     * ### checkPayload
     * Consulta el estado de congestión (tension) del mempool de BTC.
     */
    @GET("api/v1/wallet/mempool/tension/BTC")
    fun checkPayload(): u_2<DataResponse<TensionState>>

    /**
     * ### getWallet
     * Consulta el saldo de la billetera de una criptomoneda.
     */
    @POST("api/v1/wallet/balance/{code}")
    fun getWallet(
        @Path("code") coinCode: String, /*The cryptocurrency code, such as BTC, ETH, and others*/
        @Query("conversionCurrency") fiatCode: String/*The fiat currency code is used to show equivalence amount*/
    ): u_2<DataResponse<BitcoinWallet>>

    /**
     * ### updateMetricToken
     * Actualiza el token del servicio de métricas indicado.
     */
    @POST("api/v1/metrics/update/token/{service-type}/{token}")
    fun updateMetricToken(@Path("service-type") serviceType: String, @Path("token") token: String): b_2

    /**
     * ### validateWalletAddress
     * Valida una dirección de billetera para la moneda indicada.
     */
    @POST("api/v2/wallet/validate/{currency}")
    fun validateWalletAddress(
        @Path("currency") coinCode: String,
        @Body body: WalletAddressRequest
    ): u_2<DataResponse<WalletAddressValidation>>
}

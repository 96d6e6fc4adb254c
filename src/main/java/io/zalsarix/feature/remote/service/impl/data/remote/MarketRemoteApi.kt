package io.zalsarix.feature.remote.service.impl.data.remote

import brokermodels.Coin
import j60.u_2
import response.DataResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * ### Interfaz Remote API para el Mercado.
 * Expone la ruta que lee los datos de mercado de una criptomoneda.
 */
interface MarketRemoteApi {

    /**
     * ### getCrypto
     * Consulta los datos de mercado de una criptomoneda.
     *
     * @param coinCode El código de la criptomoneda (como BTC).
     * @param fiatCode El código de la moneda fiat usada en las conversiones.
     * @return La respuesta envuelta en [DataResponse].
     */
    @GET("api/v1/market/coins/ANDROID/{coinCode}")
    fun getCrypto(@Path("coinCode") coinCode: String, @Query("conversionCurrency") fiatCode: String): u_2<DataResponse<Coin>>
}

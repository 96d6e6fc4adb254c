package io.zalsarix.feature.remote.config.impl.data.remote

import j60.u_2
import remoteconfig.RemoteConfig
import response.DataResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * ### Interfaz Remote API para el Broker de Configuraciones Remotas (Remote Config).
 * Define las rutas que Retrofit usa para leer y actualizar la configuración del usuario en Android.
 */
interface RemoteConfigBrokerRemoteApi {

    /**
     * ### getConfig
     * Descarga la configuración actual.
     *
     * @return La respuesta envuelta en [DataResponse] con la [RemoteConfig].
     */
    @GET("api/v1/auth/user/settings/android/get")
    fun getConfig(): u_2<DataResponse<RemoteConfig>>

    /**
     * ### updateConfig
     * Envía al servidor los valores de configuración a actualizar.
     *
     * @param data Mapa de claves y valores a actualizar.
     * @return La respuesta envuelta en [DataResponse] con la [RemoteConfig] resultante.
     */
    @POST("api/v1/auth/user/settings/android/update")
    fun updateConfig(@Body data: Map<String, String>): u_2<DataResponse<RemoteConfig>>

}

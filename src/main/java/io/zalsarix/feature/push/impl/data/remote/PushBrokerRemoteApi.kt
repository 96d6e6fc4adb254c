package io.zalsarix.feature.push.impl.data.remote

import j60.b_2
import pushtoken.PushTokenRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * ### Interfaz Remote API para el Broker de Notificaciones (Push).
 * Define el contrato para registrar o actualizar el token de notificaciones push en el servidor.
 */
interface PushBrokerRemoteApi {

    /**
     * ### updatePushToken
     * Envía el token de notificaciones (Push Token) al servidor en el cuerpo de la petición HTTP.
     */
    @POST("api/v1/auth/user/update-push-token")
    fun updatePushToken(@Body request: PushTokenRequest): b_2
}

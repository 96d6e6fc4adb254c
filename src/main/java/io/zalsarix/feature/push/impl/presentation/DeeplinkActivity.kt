package io.zalsarix.feature.push.impl.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import pushcomponent.PushHandlerFactory
import pushpayload.PushPayload
import servicelocator.ServiceLocator

/**
 * ### Activity puente de notificaciones push (Deeplinks):
 * Esta actividad no tiene interfaz de usuario (UI).
 *
 * ### ¿Cómo funciona?
 * 1. Lee todos los extras del Intent con el que se abrió.
 * 2. Se los entrega al `PushHandler` para que decida qué hacer con ellos.
 * 3. Si el `PushHandler` no procesa el mensaje, abre la pantalla de inicio.
 * 4. Al final se cierra (`finish()`).
 */
class DeeplinkActivity : Activity() {

    companion object {
        /**
         * Crea el Intent que abre esta Activity con los datos de la notificación como extras.
         */
        fun createDeeplinkIntent(context: Context, payload: Map<String, String>): Intent {
            return Intent(context, DeeplinkActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                `package` = context.packageName
                putExtras(Bundle().apply {
                    for ((key, value) in payload)
                        putString(key, value)
                })
            }
        }
    }

    /**
     * Obtiene el `PushHandler` del `ServiceLocator` solo la primera vez que se usa.
     */
    private val serviceLazy = lazy(LazyThreadSafetyMode.NONE) {
        // Deferred until first use in onCreate, since the lookup takes this Activity as its
        // context; NONE skips locking because only the main thread reaches it.
        ServiceLocator.get(this, PushHandlerFactory::class.java).create()
    }

    /**
     * Handler que procesa los datos de la notificación.
     */
    private val service by serviceLazy

    /**
     * Copia todos los extras del Intent en un [PushPayload].
     */
    private fun readPayload(): PushPayload {
        val inputData = mutableMapOf<String, String?>()
        // Expects the Intent to carry extras; opened without any, the !! throws.
        val bundle = intent.extras!!
        for (key in bundle.keySet()) {
            // Bundle.getString returns null for values not stored as String, so those keys stay in
            // the payload mapped to null.
            inputData[key] = bundle.getString(key)
        }
        return PushPayload(inputData)
    }

    /**
     * Construye el Intent implícito que abre la pantalla de inicio de la aplicación.
     *
     * @param context Contexto del que se toma el nombre del paquete.
     */
    private fun createStartIntent(context: Context): Intent {
        return Intent().apply {
            action = "io.zalsarix.wallet.ACTION_START_SCREEN"
            `package` = context.packageName
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When handle returns false, the start screen opens. finish runs either way, so this
        // Activity never stays on the stack.
        if (!service.handle(readPayload()))
            startActivity(createStartIntent(this)) // Open start screen by deeplink
        finish()
    }
}

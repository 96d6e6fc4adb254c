/*
 * Implements IPlatform on top of Google Play services and Firebase. It checks Play services
 * availability, fetches the token through a lazily created FirebaseTokenRepository, and builds
 * FirebaseOptions. Failures come back as values, NotFound or null, rather than as thrown
 * exceptions.
 */
package com.eltenix.push.internal.platform

import android.content.Context
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.internal.platform.repository.FirebaseTokenRepository
import com.eltenix.push.internal.platform.repository.PlayServicesResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.FirebaseOptions

internal class Platform(private val context: Context) : IPlatform{

    /**
     * Created on first use; searchGoogleServices also reads its context.
     */
    private val repository by lazy { FirebaseTokenRepository(context)  }

    override fun searchGoogleServices(): GoogleData {
        val result = try {
            val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(repository.context)
            // Only code 0 counts as available. Any other code, such as 2, produces a NotFound
            // whose message includes that code.
            if (code == 0) {
                PlayServicesResult.Found
            } else {
                PlayServicesResult.NotFound("This device is not supported. Code: $code", null)
            }
        } catch (e: Exception) {
            // An exception from the availability check becomes NotFound carrying that exception.
            PlayServicesResult.NotFound("checkPlayServices:", e)
        }
        return when (result) {
            is PlayServicesResult.Found -> GoogleData.GoogleServicesIsFound
            is PlayServicesResult.NotFound -> GoogleData.GoogleServicesNotFound(result.message, result.exception)
        }
    }

    override fun loadFirebaseToken(fireBaseToken: (GoogleFirebaseToken) -> Unit) {
        // The wrapper translates repository results into GoogleFirebaseToken before calling back.
        repository.receiveToken(callback = TokenCallbackWrapper(fireBaseToken))
    }
    /**
     * Any exception from the builder is logged and the method returns null.
     */
    override fun loadFirebaseOptions(senderId: String, projectId: String, mobilesdkIdApp: String, currentKey: String): FirebaseOptions? {
        return try {
            FirebaseOptions.Builder()
                .setGcmSenderId(senderId)
                .setProjectId(projectId)
                .setApplicationId(mobilesdkIdApp)
                .setApiKey(currentKey)
                .build()
        } catch (e: Exception) {
            EventsRouter.sendLog(DTDLogLevel.Error, "FirebaseOptionsLoader", e)
            null
        }
    }
}

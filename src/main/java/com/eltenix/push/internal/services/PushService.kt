/*
 * Wraps a Platform to check for Google services, build FirebaseOptions from stored project data
 * and fetch a Firebase push token, turning the platform's sealed results into plain values.
 * Failures become debug logs through EventsRouter or error messages handed to the caller.
 */
package com.eltenix.push.internal.services

import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.internal.logic.FirebaseData
import com.eltenix.push.internal.platform.GoogleData
import com.eltenix.push.internal.platform.GoogleFirebaseToken
import com.eltenix.push.internal.platform.Platform
import com.google.firebase.FirebaseOptions

internal class PushService(
    private val platform: Platform
) {
    fun checkGoogleServices(): Boolean {
        // The not-found case logs the platform's message and exception, then a fixed notice, and
        // yields false.
        return when (val storage = platform.searchGoogleServices()) {
            is GoogleData.GoogleServicesIsFound -> true
            is GoogleData.GoogleServicesNotFound -> {
                EventsRouter.sendLog(DTDLogLevel.Debug, storage.message, storage.exception)
                EventsRouter.sendLog(DTDLogLevel.Debug, "Play services not exist.", null)
                false
            }
        }
    }

    fun loadFirebaseOptions(
        firebaseData: FirebaseData
    ): FirebaseOptions? {
        // Arguments go in sender id, project id, app id, key order; a null from the platform is
        // returned as is.
        return platform.loadFirebaseOptions(
            firebaseData.senderId,
            firebaseData.projectId,
            firebaseData.mobilesdkIdApp,
            firebaseData.currentKey
        )
    }

    /**
     * The callback gets a pair: Success fills the first slot with the token, Failed fills the
     * second with its message, and the other slot stays null.
     */
    fun obtainFireBaseToken(result: (Pair<String?, String?>) -> Unit){
        return platform.loadFirebaseToken { googleToken ->
            when (googleToken) {
                is GoogleFirebaseToken.Success -> result.invoke(googleToken.token to null)
                is GoogleFirebaseToken.Failed -> result.invoke(null to googleToken.message)
            }
        }
    }
}

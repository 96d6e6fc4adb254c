/*
 * Platform hooks that check Google services, deliver the Firebase token through a callback, and
 * build FirebaseOptions from four strings.
 */
package com.eltenix.push.internal.platform

import com.google.firebase.FirebaseOptions

internal interface IPlatform {
    fun searchGoogleServices(): GoogleData
    fun loadFirebaseToken(fireBaseToken: (GoogleFirebaseToken) -> Unit)
    fun loadFirebaseOptions(senderId: String, projectId: String, mobilesdkIdApp: String, currentKey: String): FirebaseOptions?
}

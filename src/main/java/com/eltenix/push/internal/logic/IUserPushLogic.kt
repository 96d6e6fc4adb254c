package com.eltenix.push.internal.logic

import android.content.Intent
import com.eltenix.push.external.DTDPushListener
import com.google.firebase.k_2

/**
 * initFirebaseOptions may return null. The device push token may be set to null and read back as
 * null.
 */
internal interface IUserPushLogic {
    fun initFirebaseOptions(firebaseData: FirebaseData): k_2?
    fun initUserPushLogic(runByAnalytics: Boolean)
    fun startPushService()
    fun getPushState(): Boolean
    fun setPushListener(pushListener: DTDPushListener)
    fun setDevicePushToken(devicePushToken: String?)
    fun getDevicePushToken(): String?
    fun setIntent(pIntent: Intent)
    fun pushIsAllowed(flag: Boolean)
}

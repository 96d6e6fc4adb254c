/*
 * Declares the push operations the SDK routes through a proxy: setup with a push logic object,
 * listener and intent delivery, permission state and token lookup.
 */
package com.eltenix.push.internal.proxy

import android.content.Context
import android.content.Intent
import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.internal.logic.IUserPushLogic

internal interface IPushProxy {
    fun initialize(userPushLogic: IUserPushLogic, context: Context)
    fun setPushListener(pushListener: DTDPushListener)
    fun startPushService()
    var pushNotificationsAllowed: Boolean?
    fun setIntent(intent: Intent)
    fun getPushState(): Boolean
    fun getToken(): String?
}

/*
 * Forwards each push call to an IUserPushLogic supplied by initialize, so initialize must run
 * first. Until then each call writes an error to the Android log under ConfigData's tag and
 * returns a fallback: null for the permission property and the token, false for getPushState, and
 * nothing for the rest.
 */
package com.eltenix.push.internal.proxy

import android.content.Context
import android.content.Intent
import android.util.Log
import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.internal.logic.IUserPushLogic
import com.eltenix.push.internal.utils.ConfigData

internal class PushProxy : IPushProxy {
    /**
     * Null until initialize runs; every member checks it before delegating.
     */
    private var userPushLogic: IUserPushLogic? = null

    override fun initialize(userPushLogic: IUserPushLogic, context: Context) {
        this.userPushLogic = userPushLogic
    }

    override fun setPushListener(pushListener: DTDPushListener) {
        userPushLogic?.setPushListener(pushListener) ?: logNotInitialized("setPushListener")
    }

    override fun startPushService() {
        userPushLogic?.startPushService() ?: logNotInitialized("pushNotificationsEnabled")
    }

    override var pushNotificationsAllowed: Boolean?
        get() = userPushLogic?.getPushState() ?: let {
            logNotInitialized("setPushListener")
            null
        }
        set(pushEnabled) {
            val logic = userPushLogic
            if (logic == null) {
                logNotInitialized("pushNotificationsAllowed")
            } else {
                // Assigning null does nothing to the logic object, so only true or false are
                // forwarded.
                pushEnabled?.let {
                    logic.pushIsAllowed(pushEnabled)
                }
            }
        }

    override fun setIntent(intent: Intent) {
        userPushLogic?.setIntent(intent) ?: logNotInitialized("setIntent")
    }

    override fun getPushState(): Boolean = userPushLogic?.getPushState() ?: let {
        logNotInitialized("getPushState")
        false
    }

    override fun getToken(): String? {
        // Returns null early instead of throwing when not initialized.
        val logic = userPushLogic ?: let {
            logNotInitialized("deviceId")
            return null
        }
        return logic.getDevicePushToken()
    }

    private fun logNotInitialized(method: String) {
        Log.e(
            ConfigData.elteNixTag,
            "In the $method method an error has occurred: The PUSH is not initialized yet!"
        )
    }
}

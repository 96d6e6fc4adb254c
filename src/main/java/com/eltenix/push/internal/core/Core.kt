/*
 * Wires up the push subsystem once: initialize builds Platform, PushService and UserPushLogic,
 * hands the logic to the shared proxy, applies optional Firebase settings, then starts that logic.
 * The proxy and system logic exist from class load, so pushProxy and systemPushLogic are usable
 * before initialize.
 */
package com.eltenix.push.internal.core

import android.content.Context
import com.eltenix.push.internal.logic.FirebaseData
import com.eltenix.push.internal.logic.ISystemPushLogic
import com.eltenix.push.internal.logic.SystemPushLogic
import com.eltenix.push.internal.logic.UserPushLogic
import com.eltenix.push.internal.platform.Platform
import com.eltenix.push.internal.proxy.IPushProxy
import com.eltenix.push.internal.proxy.PushProxy
import com.eltenix.push.internal.services.PushService

internal object Core {

    var flag = false

    private val lock = Any()

    private val proxy = PushProxy()

    private val systemLogic = SystemPushLogic()

    val pushProxy: IPushProxy
        get() = proxy

    val systemPushLogic: ISystemPushLogic
        get() = systemLogic

    fun initialize(context: Context, firebaseOptions: FirebaseData? = null, runByAnalytics: Boolean = true) {
        // Only the test-and-set is locked; the first caller wins and later callers return, even
        // while the first is still building objects.
        synchronized(lock) {
            if (flag) {
                return
            }
            flag = true
        }

        val platform = Platform(context)
        val pushService = PushService(platform)
        val userPushLogic = UserPushLogic(context, pushService, systemLogic)
        proxy.initialize(userPushLogic, context)

        firebaseOptions?.let {
            userPushLogic.initFirebaseOptions(it)
        }

        userPushLogic.initUserPushLogic(runByAnalytics)
    }

}

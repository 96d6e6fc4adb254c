/*
 * Keeps the user-facing push state: whether notifications are enabled, the device token, and an
 * optional listener. initUserPushLogic checks the analytics router and Google services, then loads
 * the saved enabled flag. startPushService asks pushService for a token, reports it to
 * EventsRouter and the listener, and flushes push events queued in PushBase. setIntent handles a
 * tapped notification; when EventsRouter is not initialized, it queues the opened event for a
 * later flush. setPushListener replays the current token and the last stored received and opened
 * pushes to a newly attached listener.
 */
package com.eltenix.push.internal.logic

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.internal.logic.notification.ActionType
import com.eltenix.push.internal.services.PushService
import com.eltenix.push.internal.utils.ConfigData
import com.eltenix.push.internal.utils.PushBase
import com.eltenix.push.internal.utils.PushConverter
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.util.HashMap

internal class UserPushLogic(private val context: Context,
                             private val pushService: PushService,
                             private val systemPushLogic: ISystemPushLogic
) : IUserPushLogic{
    /**
     * Starts as true until initUserPushLogic loads the saved state, and pushIsAllowed compares new
     * values against it.
     */
    private var isPushNotificationEnable = true
    private var pushListener :DTDPushListener? = null
    private var devicePushToken: String? = null

    /**
     * Replays queued entries. An opened entry is sent and recorded as used only while EventsRouter
     * is initialized, and a received entry is sent under the same condition.
     */
    private fun flushPendingPushEvents() {
        val tokensToSend = PushBase.loadTokensToSending(context)

        for (i in 0 until tokensToSend.length()) {
            val token = tokensToSend.get(i) as String
            val pushType = PushConverter.getByKey(PushConverter.Keys.PushType, token)
            val time = PushConverter.getByKey(PushConverter.Keys.Timestamp, token) as Long
            val id = PushConverter.getByKey(PushConverter.Keys.PushId, token) as Int
            if (pushType == PushConverter.PushType.PushOpened.name && EventsRouter.isInit()) {
                val buttonId = PushConverter.getByKey(PushConverter.Keys.ButtonId, token) as String?
                val isApiSource = PushConverter.getByKey(PushConverter.Keys.IsApiSource, token) as Boolean
                val isPerformed = PushConverter.getByKey(PushConverter.Keys.IsPerformed, token) as Boolean
                val isHidden = PushConverter.getByKey(PushConverter.Keys.IsHidden, token) as Boolean
                EventsRouter.sendPushOpened(time, id, buttonId)
                // Records the open with the current time, while the event sent above carries the
                // queued timestamp.
                PushBase.saveUsedToken(context, System.currentTimeMillis(), PushConverter.PushType.PushOpened, id, isApiSource, isPerformed, isHidden, buttonId)
            } else if (pushType == PushConverter.PushType.PushReceived.name) {
                if (EventsRouter.isInit()) {
                    EventsRouter.sendPushReceived(time, id)
                }
            }
        }

        // Clears the whole queue after the loop, including entries whose send was skipped.
        PushBase.clearTokensToSending(context)
    }

    override fun getDevicePushToken(): String? {
        return devicePushToken
    }

    override fun getPushState(): Boolean {
        return isPushNotificationEnable
    }

    /**
     * When pushService returns null, the method notifies the listener, logs, and returns null. An
     * IllegalStateException from initializeApp, as when the app is already initialized, is ignored
     * and the options are still returned.
     */
    override fun initFirebaseOptions(firebaseData: FirebaseData): FirebaseOptions? {
        val options = pushService.loadFirebaseOptions(firebaseData)
        if (options == null) {
            val message = "FirebaseOptions is not correct. Push notification can't work."
            pushListener?.onPushServiceRegistrationFailed(message)
            EventsRouter.sendLog(DTDLogLevel.Debug, message, null)
        }else{
            try{
                FirebaseApp.initializeApp(this.context, options)
            }catch (e:IllegalStateException){
                //do nothing here
            }
        }
        return options
    }

    /**
     * Either early return leaves isPushNotificationEnable unchanged. A missing notification
     * permission on API 33 and above only logs a warning and does not stop loading the state.
     */
    override fun initUserPushLogic(runByAnalytics: Boolean) {
        if (!EventsRouter.isInit() && runByAnalytics) {
            EventsRouter.sendLog(DTDLogLevel.Error, "Do not use DTDMessaging module before initialize DTDAnalytics!", null)
            return
        }
        if (!pushService.checkGoogleServices()) {
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val hasPermission = context.checkCallingOrSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                val message = "Notifications don't work. Permission ${Manifest.permission.POST_NOTIFICATIONS} is not granted."
                EventsRouter.sendLog(DTDLogLevel.Warning, message, null)
            }
        }

        isPushNotificationEnable = PushBase.loadNotificationsState(context)
    }

    override fun pushIsAllowed(value: Boolean) {
        val prevState = isPushNotificationEnable

        // Returns when the value is unchanged, so repeated calls with the same value neither
        // persist nor resend the token.
        if (prevState == value) return

        isPushNotificationEnable = value
        PushBase.saveNotificationsState(context, isPushNotificationEnable)

        val token = getDevicePushToken()
        if (token != null) {
            EventsRouter.sendPushToken(token, isPushNotificationEnable)
            // The listener hears of a successful registration only when push is being enabled;
            // disabling only resends the token with the false flag.
            if (isPushNotificationEnable) {
                pushListener?.onPushServiceRegistrationSuccessful(token)
            }
        }
    }

    override fun setDevicePushToken(token: String?) {
        devicePushToken = token
    }

    /**
     * Reads the message map and button id, then removes both extras. A second call with the same
     * Intent then gets a null extra, the cast throws, and the catch logs it instead of reporting
     * the open twice.
     */
    override fun setIntent(pIntent: Intent) {
        try {
            @Suppress("UNCHECKED_CAST")
            val bundle = pIntent.getSerializableExtra(ConfigData.MESSAGE_BUNDLE) as HashMap<String, String>
            val message = DTDPushMessage(bundle)
            val buttonId = pIntent.getStringExtra(ConfigData.BUTTON_ID_BUNDLE)

            pIntent.removeExtra(ConfigData.MESSAGE_BUNDLE)
            pIntent.removeExtra(ConfigData.BUTTON_ID_BUNDLE)

            if (EventsRouter.isInit()) {
                systemPushLogic.checkSavedData(context, message, buttonId)
            } else {
                PushBase.saveTokensToSending(context,
                    System.currentTimeMillis(),
                    PushConverter.PushType.PushOpened,
                    message.systemId, message.isApiSource, message.isPerformed, message.isHidden, buttonId)
            }

            // Flushing here also sends opened or received events that were queued before
            // EventsRouter was initialized.
            if (EventsRouter.isInit()) flushPendingPushEvents()
        }catch (e : Exception){
            EventsRouter.sendLog(DTDLogLevel.Error, ConfigData.elteNixTag, e)
        }

    }

    /**
     * A new listener gets the current token if it is non-empty, then the last received push and
     * the last opened push if they are stored. An unmatched stored action key leaves actionType
     * null.
     */
    override fun setPushListener(pushListener: DTDPushListener) {
        this.pushListener = pushListener

        systemPushLogic.setPushListener(pushListener)

        getDevicePushToken()?.let {
            if(it.isNotEmpty()){
                pushListener.onPushServiceRegistrationSuccessful(it)
            }
        }

        val received = PushBase.loadLastPushReceived(context)
        if (received.message.isNotEmpty()) pushListener.onPushNotificationReceived(received.message)

        val open = PushBase.loadLastPushOpen(context)
        if (open.message.isNotEmpty()) {
            val pushMessage = DTDPushMessage(HashMap(open.message))
            val actionType = open.actionType
            if (actionType != null) {
                pushMessage.actionType = ActionType.values().firstOrNull { key -> key.key == actionType }
            }
            pushListener.onPushNotificationOpened(pushMessage, systemPushLogic.getClickedButton(pushMessage, open.actionId))
        }
    }

    override fun startPushService() {
        // The token and the error message are handled independently, so one callback could report
        // both success and failure.
        pushService.obtainFireBaseToken { (token, msg) ->
            token?.let {
                setDevicePushToken(it)
                EventsRouter.sendPushToken(it, isPushNotificationEnable)
                pushListener?.onPushServiceRegistrationSuccessful(it)
            }
            msg?.let { pushListener?.onPushServiceRegistrationFailed(it) }
        }
        // Runs right after the token request and does not wait for its callback.
        flushPendingPushEvents()
    }

}

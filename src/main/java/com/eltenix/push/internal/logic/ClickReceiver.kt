/*
 * Handles a tap on a push notification or one of its buttons: onReceive rebuilds the message from
 * the intent's serialized map, finds the tapped button by id, and below API 31 may launch the app
 * with an optional deeplink. It then runs the action directly only while EventsRouter is
 * uninitialized, reports the click through Core.systemPushLogic, cancels the notification and,
 * below API 31, closes system dialogs. Any exception, including a failed map cast, is logged
 * instead of thrown.
 */
package com.eltenix.push.internal.logic

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.external.DTDActionButton
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.internal.core.Core
import com.eltenix.push.internal.logic.notification.ActionType
import com.eltenix.push.internal.utils.ConfigData
import java.util.HashMap

internal class ClickReceiver {

    companion object {
        const val ACTION_CLICK = "com.eltenix.android.push.CLICKED"

        internal fun getClickedButton(
            pushMessage: DTDPushMessage,
            id: String?): DTDActionButton? {
            // A null id gives null, as does an id matching no action; the first button with an
            // equal id wins.
            id ?: return null

            for (button in pushMessage.actions) {
                if (button.id == id) return button
            }

            return null
        }

        internal fun getDeepLink(pushMessage: DTDPushMessage, button: DTDActionButton?): String? {
            // A present button decides alone: a non-deeplink button yields null even when the
            // message itself is a deeplink.
            if (button != null) {
                if (button.actionType == ActionType.DEEPLINK) {
                    return button.actionString
                }
            } else if (pushMessage.actionType == ActionType.DEEPLINK) {
                return pushMessage.actionString
            }
            return null
        }
    }

    internal fun startLaunchActivity(context: Context, message: DTDPushMessage, button: DTDActionButton?) {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)

        // A null launch intent means the package has no launch activity, and nothing starts.
        if (intent != null) {
            // If the activity already exists in the task, bring up that instance
            // instead of re-creating a new one
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            )

            getDeepLink(message, button)?.run {
                // The deeplink string, from the button or the message, becomes the intent's data
                // Uri.
                intent.data = Uri.parse(this)
            }

            context.startActivity(intent)
        }
    }

    public fun onReceive(context: Context, intent: Intent) {
        try {
            // Without the serialized message extra there is nothing to handle, so it returns
            // silently.
            val serializable = intent.getSerializableExtra(ConfigData.MESSAGE_BUNDLE) ?: return

            @Suppress("UNCHECKED_CAST")
            val pushMessage = DTDPushMessage(serializable as HashMap<String, String>)
            val systemId = pushMessage.systemId
            val actionId = intent.getStringExtra(ConfigData.BUTTON_ID_BUNDLE)
            val button = getClickedButton(pushMessage, actionId)

            val apiLevel = Build.VERSION.SDK_INT
            // The activity is not launched when the message
            // or the clicked button is marked as background.
            if (apiLevel < 31) {
                if (button != null) {
                    if (!button.isBackground) {
                        startLaunchActivity(context, pushMessage, button)
                    }
                } else if (!pushMessage.isBackground) {
                    startLaunchActivity(context, pushMessage, button)
                }
            }

            // Perform action; once EventsRouter is initialized, checkSavedData (through
            // onPushClicked) performs it instead
            if (!EventsRouter.isInit()) ActionExecutor(context).executeAction(pushMessage, button)

            // Handle click on Push with Analytics and client listener
            Core.systemPushLogic.onPushClicked(context, pushMessage, actionId)

            // Cancel push notification in system tray
            NotificationManagerCompat.from(context).cancel(systemId)

            if (apiLevel < 31) {
                context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            }
        } catch(exception: Exception) {
            EventsRouter.sendLog(DTDLogLevel.Error, "onReceive", exception)
        }
    }
}

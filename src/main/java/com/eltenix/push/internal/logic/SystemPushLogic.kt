/*
 * Handles push clicks and receipts, sharing one optional client listener set by setPushListener.
 * onPushClicked notifies the listener, then either deduplicates and reports the open through
 * checkSavedData when EventsRouter is initialized, or queues it with PushBase.saveTokensToSending.
 * onPushReceived sends or queues a received event the same way. With no listener set, both also
 * store the last message data through PushBase.
 */
package com.eltenix.push.internal.logic

import android.content.Context
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.external.DTDActionButton
import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.internal.logic.notification.ActionType
import com.eltenix.push.internal.utils.PushBase
import com.eltenix.push.internal.utils.PushConverter

internal class SystemPushLogic : ISystemPushLogic {

    private var listener: DTDPushListener? = null

    override fun checkSavedData(context: Context, pushMessage: DTDPushMessage, actionId: String?) {
        val systemId = pushMessage.systemId
        val button = getClickedButton(pushMessage, actionId)
        val pushBase = PushBase
        // A stored token for this systemId, unless the message comes from the API source, counts
        // as a repeat click and skips everything below.
        if (pushBase.loadUsedToken(context, systemId.toString()) != null && !pushMessage.isApiSource) {
            EventsRouter.sendLog(DTDLogLevel.Info, "You have already clicked on this push. Skipped...", null)
        } else {
            // The listener is called only for a visible message not yet marked performed;
            // onPushClicked may already have called the listener and perform() before arriving
            // here.
            if (!pushMessage.isPerformed && listener != null && !pushMessage.isHidden) {
                listener?.onPushNotificationOpened(pushMessage, button)
                pushMessage.perform()
            }
            // Hidden messages are still reported and saved below, but run no action.
            if (!pushMessage.isHidden) {
                ActionExecutor(context).executeAction(pushMessage, button)
            }
            EventsRouter.sendPushOpened(System.currentTimeMillis(), pushMessage.systemId, actionId)
            pushBase.saveUsedToken(
                context,
                System.currentTimeMillis(),
                PushConverter.PushType.PushOpened,
                systemId,
                pushMessage.isApiSource,
                pushMessage.isPerformed,
                pushMessage.isHidden,
                actionId
            )
        }
    }

    /**
     * Null id or no match yields null; otherwise the first button with that id.
     */
    override fun getClickedButton(pushMessage: DTDPushMessage, buttonId: String?): DTDActionButton? {
        buttonId ?: return null

        for (button in pushMessage.actions) {
            if (button.id == buttonId)
                return button
        }

        return null
    }

    override fun onPushClicked(context: Context, message: DTDPushMessage, actionId: String?) {
        val button = getClickedButton(message, actionId)
        val clientListener = listener

        if (clientListener != null) {
            // Client listener handles the click
            clientListener.onPushNotificationOpened(message, button)
            message.perform()
        }

        // Without an initialized EventsRouter the open is queued with the current time and flags,
        // not checked for repeats or sent.
        if (EventsRouter.isInit()) {
            checkSavedData(context, message, actionId)
        } else {
            PushBase.saveTokensToSending(
                context,
                System.currentTimeMillis(),
                PushConverter.PushType.PushOpened,
                message.systemId,
                message.isApiSource,
                message.isPerformed,
                message.isHidden,
                actionId
            )
        }

        // Without a listener, store the opened push data.
        if (listener == null) {
            // A message without actionType is stored as ActionType.APP.
            PushBase.saveLastPushOpen(message.allPushData, actionId, message.actionType ?: ActionType.APP, context)
        }
    }

    override fun onPushReceived(context: Context, message: DTDPushMessage) {
        listener?.onPushNotificationReceived(message.allPushData)

        if (EventsRouter.isInit()) {
            EventsRouter.sendPushReceived(System.currentTimeMillis(), message.systemId)
        } else {
            // Here the action string, not a button id, fills the last slot of the queued record.
            PushBase.saveTokensToSending(
                context,
                System.currentTimeMillis(),
                PushConverter.PushType.PushReceived,
                message.systemId,
                message.isApiSource,
                message.isPerformed,
                message.isHidden,
                message.actionString
            )
        }

        // Without a listener, store the received push data.
        if (listener == null) PushBase.saveLastPushReceived(message.allPushData, context)
    }

    override fun setPushListener(pushListener: DTDPushListener) {
        listener = pushListener
    }
}

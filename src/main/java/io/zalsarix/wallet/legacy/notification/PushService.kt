package io.zalsarix.wallet.legacy.notification

import analytics.AnalyticsTracker
import analyticsdi.AnalyticsModule
import com.eltenix.push.external.DTDMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import deal.DealComponent
import events.AnalyticsEvent
import events.EventCategory
import locator.ServiceLocator
import logging.Logger
import notifications.NotificationHelper
import pushrouting.PushRouter
import pushtoken.PushTokenManager
import session.SessionManager
import sessiondi.SessionModule

/**
 * FCM messaging service.
 *
 * Responsibilities:
 * - Tracks received push notifications.
 * - Offers every payload to [PushRouter] first and stops when it was handled there.
 * - Passes `_k` payloads to ElteNix when the session allows it.
 * - Otherwise shows the notification part and hands the data to [NotificationHelper].
 * - Handles FCM token refresh.
 */
class PushService : FirebaseMessagingService() {
    /**
     * Lazy, so the lookup runs on first use, after the service has a base context; a plain
     * initializer would run before the context is attached.
     */
    private val notifier: NotificationHelper by lazy {
        ServiceLocator.getService(baseContext, PushTokenManager::class.java).notificationHelper()
    }
    private val gson: Gson by lazy {
        ServiceLocator.getService(baseContext, DealComponent::class.java).gson()
    }

    override fun onNewToken(newToken: String) {
        ServiceLocator
            .getService(baseContext, PushTokenManager::class.java)
            .tokenStore()
            .saveToken(newToken)
        ServiceLocator
            .getService(baseContext, PushRouter::class.java)
            .pushHandler()
            .updateToken(application, newToken)
    }

    private val analytics: AnalyticsTracker by lazy {
        ServiceLocator.getService(baseContext, AnalyticsModule::class.java).tracker()
    }

    private val session: SessionManager by lazy {
        ServiceLocator.getService(baseContext, SessionModule::class.java).sessionManager()
    }

    private fun logMessage(message: RemoteMessage) {
        val dataString: String = gson.toJson(message.data)
        val notificationString: String = gson.toJson(message.notification)
        Logger.tag("sys_push").log("onMessageReceived(data=$dataString; notification=$notificationString)")
    }

    private fun trackPushReceived(data: Map<String, String>) {
        val event: AnalyticsEvent =
            AnalyticsEvent(EventCategory.CL, "push_received")
        event.addParam("has token", (session.settings().token().isNotEmpty()).toString())
        data.forEach { entry ->
            event.addParam(entry.key, entry.value)
        }
        analytics.track(event)
    }

    private fun showNotification(notification: RemoteMessage.Notification) {
        // Shows only when at least one of the two values is non-empty; a null one is passed as an
        // empty string.
        if (!(notification.a().isNullOrEmpty() && notification.c().isNullOrEmpty())) {
            notifier.showNotification(applicationContext, notification.c() ?: "", notification.a() ?: "")
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Tracking comes before routing, so every push is counted, including those later handled
        // by the router or by ElteNix.
        trackPushReceived(remoteMessage.data)

        // The router gets the first chance; when it reports the payload handled, nothing below
        // runs, not even the log line.
        if (
            ServiceLocator
                .getService(baseContext, PushRouter::class.java)
                .pushHandler()
                .handleMessage(application, remoteMessage.data)
        ) {
            return
        }

        // Payloads with `_k` never reach the notification helper; with ElteNix push disabled they
        // are dropped.
        if (remoteMessage.data.containsKey("_k")) {
            if (session.settings().isElteNixPushEnabled()) {
                DTDMessaging.processPushNotification(this, remoteMessage)
            }
            return
        }

        remoteMessage.notification?.let(::showNotification)
        notifier.processData(applicationContext, remoteMessage.data)
        // Only payloads not taken by the router or the `_k` branch reach this log.
        logMessage(remoteMessage)
    }

    companion object
}

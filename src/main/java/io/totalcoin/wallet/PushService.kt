package io.totalcoin.wallet

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import io.totalcoin.feature.network.api.di.NetworkComponent
import io.totalcoin.feature.splash.impl.PushInstanceService
import io.totalcoin.lib.core.base.analytics.api.AnalyticsTracker
import io.totalcoin.lib.core.base.component.AppComponent
import io.totalcoin.lib.core.base.data.pojo.NotificationModel
import io.totalcoin.lib.core.base.di.FeatureProvider
import io.totalcoin.lib.core.ui.api.PresenterProvider
import io.totalcoin.lib.core.ui.navigation.Navigator
import timber.log.Timber

/**
 * FCM messaging service.
 *
 * Responsibilities:
 * - Reports received push notifications to the analytics tracker.
 * - Shows the notification part.
 * - Hands the data payload, read as a [NotificationModel], to the [Navigator] (NotificationHelper),
 *   which posts it, or in the foreground passes it on to the screens (SettingsApi.observeUser).
 * - Hands a new token to the program's token handling ([PushInstanceService.onTokenRefresh]).
 */
class PushService : FirebaseMessagingService() {
    /**
     * Lazy, so the lookup runs on first use, after the service has a base context; a plain
     * initializer would run before the context is attached.
     */
    private val notifier: Navigator by lazy {
        FeatureProvider.getFeature(baseContext, PresenterProvider::class.java).presenter
    }
    private val gson: Gson by lazy {
        FeatureProvider.getFeature(baseContext, NetworkComponent::class.java).gson
    }

    override fun onNewToken(token: String) = PushInstanceService().onTokenRefresh(application, token)

    private val analytics: AnalyticsTracker by lazy {
        FeatureProvider.getFeature(baseContext, AppComponent::class.java).analyticsApi
    }

    private fun logMessage(message: RemoteMessage) {
        val dataString: String = gson.toJson(message.data)
        val notificationString: String = gson.toJson(message.notification)
        Timber.tag("sys_push").d("onMessageReceived(data=$dataString; notification=$notificationString)")
    }

    private fun showNotification(notification: RemoteMessage.Notification) {
        // Shows only when at least one of the two values is non-empty; a null one is passed as an
        // empty string.
        if (!(notification.title.isNullOrEmpty() && notification.body.isNullOrEmpty())) {
            notifier.openTitledLink(applicationContext, notification.title ?: "", notification.body ?: "")
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Tracking comes first, so every push is counted.
        remoteMessage.notification?.let(analytics::onPushMessage)

        remoteMessage.notification?.let(::showNotification)
        if (remoteMessage.data.isNotEmpty()) {
            notifier.openEditItem(applicationContext, gson.fromJson(gson.toJsonTree(remoteMessage.data), NotificationModel::class.java))
        }
        logMessage(remoteMessage)
    }

    companion object
}

package io.totalcoin.lib.core.base.analytics.api;

import com.google.firebase.messaging.RemoteMessage;

import io.totalcoin.lib.core.base.data.pojo.NotificationModel;
import io.totalcoin.lib.core.base.data.pojo.User;

/**
 * Слушатель системных событий приложения.
 */
@Deprecated
public interface AnalyticsTracker {

    /**
     * Событие пользовательского сеанса.
     *
     * @param user - текущий пользователь
     */
    void onUserSession(User user);

    /**
     * CompositeAnalytics passes every method to each of its trackers in turn, so an implementation
     * must accept every event, even when it ignores it. Also stands for reset().
     */
    void onNewPasswordSet();

    /**
     * Receives the RemoteMessage.Notification part. NotificationModel events arrive through
     * onDataNotification.
     */
    void onPushMessage(RemoteMessage.Notification message);

    void onDataNotification(NotificationModel data);

    /**
     * Событие входа пользователя.
     *
     * @param user - текущий пользователь
     */
    void onLogin(User user);

    void onPasswordReset(String login);

    /**
     * Событие регистрации пользователя.
     *
     * @param user - текущий пользователь
     */
    void onRegistration(User user);

    void onSmsWaitStarted(String login);

    void onWalletCreated(String currency);

    void onShare(String target);

}

package io.totalcoin.feature.exchange.impl.repository.mock;

import io.reactivex.f_2;
import io.totalcoin.feature.exchange.impl.model.Notification;

import java.util.List;

/**
 * Notifications are matched by their integer id in both setNotificationEnabled and
 * removeNotification.
 */
public interface NotificationRepository {


    io.reactivex.b_2 removeNotification(int notificationId);


    io.reactivex.b_2 setNotificationEnabled(int mNotificationId, boolean isEnabled);


    io.reactivex.b_2 obtainNotifications(String conversionCurrency);


    f_2<List<Notification>> getNotifications();
}

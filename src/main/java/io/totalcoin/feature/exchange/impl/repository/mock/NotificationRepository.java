/*
 * Contract for a notification list: obtain loads it for a conversion currency, get streams the
 * current list, and the other two toggle or drop one entry by id, each returning a Completable.
 */
package io.totalcoin.feature.exchange.impl.repository.mock;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.totalcoin.feature.exchange.impl.model.Notification;

import java.util.List;

public interface NotificationRepository {


    Completable removeNotification(int notificationId);


    Completable setNotificationEnabled(int mNotificationId, boolean isEnabled);


    Completable obtainNotifications(String conversionCurrency);


    Flowable<List<Notification>> getNotifications();
}

/*
 * Defines the notifications list contract: the presenter filters by currency and deletes or
 * toggles notifications by id, while the view receives the list, the loading indicator state and
 * errors.
 */
package io.totalcoin.feature.exchange.impl.presentation.notifications.list;

import io.totalcoin.feature.exchange.impl.model.Notification;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.util.List;

public interface NotificationsContract {

    interface Presenter extends MvpView<View> {

        void filterNotifications(String filter);

        void deleteNotification(int notificationId);

        void setNotificationEnabled(int notificationId, boolean enabled);

    }

    interface View extends ErrorCallback {

        void showNotifications(List<Notification> notifications);

        void showLoading(boolean animated);
    }
}

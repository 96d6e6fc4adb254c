package io.totalcoin.feature.coins.api;

import io.reactivex.Flowable;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;

/**
 * Reads and replaces the notification settings as a single NotificationModel.
 */
public interface SettingsApi {

    /**
     * Emits each notification passed to setUser. Stands for the getNotificationModel() and
     * observePush() names.
     */
    Flowable<NotificationModel> observeUser();

    /**
     * Publishes a notification to observeUser's subscribers. Stands for the
     * setNotificationModel(NotificationModel) and saveNotification(NotificationModel) names.
     */
    void setUser(NotificationModel model);

}

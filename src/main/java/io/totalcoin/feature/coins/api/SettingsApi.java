package io.totalcoin.feature.coins.api;

import io.reactivex.f_2;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;

/**
 * Reads and replaces the notification settings as a single NotificationModel.
 */
public interface SettingsApi {

    f_2<NotificationModel> getNotificationModel();

    void setNotificationModel(NotificationModel model);

}

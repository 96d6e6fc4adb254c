/*
 * View contract for pushed notifications and connectivity state, with error reporting taken from
 * ErrorCallback.
 */
package io.totalcoin.lib.core.ui.notification;

import io.totalcoin.lib.core.base.data.pojo.NotificationModel;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;

public interface NotificationView extends ErrorCallback {

    void showPush(NotificationModel item);

    void showNoInternet(boolean online);
}

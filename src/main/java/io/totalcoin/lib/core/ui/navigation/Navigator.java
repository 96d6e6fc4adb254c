package io.totalcoin.lib.core.ui.navigation;

import android.content.Context;

import io.totalcoin.lib.core.base.data.pojo.NotificationModel;

public interface Navigator {
    /**
     * Prepares notifications at process start (creates the default channel). Stands for the
     * init(Context) callers name.
     */
    void openMain(Context context);

    void openLink(Context context, String link);

    void openTitledLink(Context context, String title, final String url);

    void openItem(Context context, NotificationModel data);

    /**
     * Lets callers test whether a link is handled before passing it to openLink.
     */
    boolean isSupported(String link);

    /**
     * Called when the app's update status is known: posts the update notification, at most once a
     * process. Stands for the onUpdateStatusReceived(Context) callers name.
     */
    void openSettings(Context context);

    void openEditItem(Context context, NotificationModel data);
}

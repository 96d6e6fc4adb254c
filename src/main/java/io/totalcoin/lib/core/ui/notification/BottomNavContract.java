/*
 * Pairs the bottom-navigation presenter, which loads wallet and notification badges, with the view
 * that shows badge counts and whether an update is required.
 */
package io.totalcoin.lib.core.ui.notification;

import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface BottomNavContract {

    interface BottomNavPresenter extends MvpView<BottomNavView> {

        void loadWalletBadge();

        void loadNotificationBadge();
    }

    interface BottomNavView extends ErrorCallback {

        void setWalletBadge(int totalCount);

        void setNotificationBadge(int totalCount);

        void setUpdateRequired(boolean updateRequired);
    }
}

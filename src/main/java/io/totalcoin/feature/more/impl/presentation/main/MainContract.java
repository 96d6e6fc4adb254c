/*
 * Declares the main contract. Its presenter handles the add and settings clicks, refreshing, and
 * updates to the account currency list. View2 shows the user profile, upload status, alerts, and
 * empty or retry states.
 */
package io.totalcoin.feature.more.impl.presentation.main;

import io.totalcoin.feature.more.impl.kyc2.UploadStatus;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.util.List;

public interface MainContract {

    interface Presenter extends MvpView<View2> {
        void onAddClick();

        void onSettingsClick();

        void refresh();

        void updateAccounts(List<PreferenceCurrency> data);
    }

    interface View2 extends ErrorCallback {
        void showProfile(User profile);

        void showInfo(UploadStatus status);

        /**
         * Message comes before title in the argument order.
         */
        void showAlert(String message, String title);

        void onConfirm();

        void hideLoading();

        void showEmpty();

        void showRetry();
    }
}

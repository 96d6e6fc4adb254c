/*
 * Pairs the restore-key screen that turns off Google two-factor authentication with its presenter:
 * the view shows progress, closes itself, and reports errors.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.google;

import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface DisableGAContract {

    interface DisableGAView extends ErrorCallback {
        void setLoading(boolean loading);

        void closeScreen();
    }

    interface DisableGAPresenter extends MvpView<DisableGAView> {
        void disable2fa(String restoreKey);
    }

}

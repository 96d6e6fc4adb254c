/*
 * Defines the contract between the e-mail two-factor screen and its presenter.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.email;

import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface EmailTwoFAContract {
    interface Presenter extends MvpView<View> {
        void toggleEmailTwoFa(boolean enable, String email);
    }
    interface View extends ErrorCallback {
        void setLoading(boolean loading);
        void showEmailState(boolean enabled, String email);
        void goToConfirmation();
    }
}

/*
 * Pairs the Google two-factor settings screen with its presenter. The presenter pushes the loading
 * state, the enabled state, both keys and a confirmation request to the view, and accepts enable
 * or disable requests.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.google;

import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface GoogleTwoFAContract {

    interface GoogleTwoFAView extends ErrorCallback {
        void setLoading(boolean loading);

        void setTwoFAState(boolean enabled);

        void openConfirmation();

        void setKeys(String secretKey, String restoreKey);
    }

    interface GoogleTwoFAPresenter extends MvpView<GoogleTwoFAView> {
        void setTwoFAEnabled(boolean enable);
    }

}

/*
 * Defines the roles of the SMS two-factor screen: the view shows loading, an on/off state and a
 * dialog, and the presenter takes an activate flag with a code.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.sms;

import io.totalcoin.lib.core.ui.mvp.MvpView;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;

public interface SmsTwoFAContract {

    interface View2 extends ErrorCallback {
        void showAlreadyActivated();

        void setLoading(boolean loading);

        void showEnabledState(boolean enabled);
    }

    interface Presenter extends MvpView<View2> {
        void submitCode(boolean activate, String code);
    }
}

/*
 * Defines the two roles of the two-factor overview screen: the view shows loading, a per-method
 * state and a dialog, and the presenter receives integer method choices.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.main;

import io.totalcoin.lib.core.ui.mvp.MvpView;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;

public interface MainTwoFAContract {

    interface View2 extends ErrorCallback {
        void showAlreadyActivated();

        void setLoading(boolean loading);

        void showMethodState(int method);

        void openMethodScreen(int method);
    }

    interface Presenter extends MvpView<View2> {
        void selectMethod(int method);
    }
}

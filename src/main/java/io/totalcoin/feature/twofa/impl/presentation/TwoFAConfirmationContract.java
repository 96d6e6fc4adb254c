/*
 * Pairs the confirmation screen's view callbacks with its presenter: the view can show one of
 * three title variants, close itself when no confirmation is needed, or receive an error.
 */
package io.totalcoin.feature.twofa.impl.presentation;

import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface TwoFAConfirmationContract {

    interface ConfirmationView extends ErrorCallback {
        void showSmsTitle();

        void showEmailTitle();

        void showGoogleTitle();

        void finishNotNeeded();
    }

    interface ConfirmationPresenter extends MvpView<ConfirmationView> {
    }
}

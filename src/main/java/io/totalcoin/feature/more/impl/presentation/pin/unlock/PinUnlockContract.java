/*
 * Declares the pairing for the PIN unlock screen: a view that reports errors and can leave for the
 * splash screen, and a presenter that triggers logout.
 */
package io.totalcoin.feature.more.impl.presentation.pin.unlock;

import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface PinUnlockContract {

    interface PinUnlockView extends ErrorCallback {

        void goToSplash();
    }

    interface PinUnlockPresenter extends MvpView<PinUnlockView> {

        void logout();
    }

}

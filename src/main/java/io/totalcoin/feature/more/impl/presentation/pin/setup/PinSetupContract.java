/*
 * Declares the two sides of the PIN setup screen: a presenter that attaches its view and offers
 * logout, and a view that takes error callbacks and an injectDependencies call.
 */
package io.totalcoin.feature.more.impl.presentation.pin.setup;

import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface PinSetupContract {

    interface Presenter extends MvpView<View> {

        void logout();

    }

    interface View extends ErrorCallback {

        void injectDependencies();

    }

}

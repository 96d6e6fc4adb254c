/*
 * Pairs a presenter that resets the app rating and the user's nickname with a view that switches a
 * loading state.
 */
package io.totalcoin.feature.more.impl.presentation.inner.testing;

import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface InnerTestingContract {

    interface Presenter
        extends MvpView<View> {

        void resetRating();
        void resetNick();
    }

    interface View
        extends ErrorCallback {

        void setLoading(boolean value);
    }
}

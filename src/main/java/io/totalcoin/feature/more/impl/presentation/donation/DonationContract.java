/*
 * Pairs a presenter that saves a donation alias with a view that can close itself or show an error
 * given as a message resource id.
 */
package io.totalcoin.feature.more.impl.presentation.donation;

import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public class DonationContract {

    public interface Presenter
        extends MvpView<View> {

        void saveAlias(String alias);
    }

    public interface View
        extends ErrorCallback {

        void close();

        void showError(int message);
    }
}

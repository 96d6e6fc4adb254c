/*
 * Pairs a search presenter that takes a query string with a view that can clear results and turn
 * search on or off.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.offers;

import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public class OffersSearchContract {

    public interface View2 extends ErrorCallback {
        void clearResults();

        void setSearchEnabled(boolean enabled);
    }

    public interface Presenter extends MvpView<View2> {
        void search(String query);
    }
}

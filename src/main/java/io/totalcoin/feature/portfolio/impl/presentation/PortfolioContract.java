package io.totalcoin.feature.portfolio.impl.presentation;

import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.base.data.pojo.Summary;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

/**
 * Portfolio Contract for MVP
 */
public interface PortfolioContract {

    /**
     * Represents portfolio screen
     */
    interface View2 extends ErrorCallback {

        /**
         * Turns the pull-to-refresh indicator on or off.
         */
        void setRefreshing(boolean refreshing);

        /**
         * Receives a summary that PortfolioPresenter has already filtered to positive balances and
         * sorted.
         */
        void showPortfolio(Summary portfolio);

        /**
         * Updates single coin with new estimated values.
         *
         * @param coin coin to update.
         */
        void updateCoin(Asset coin);

        /**
         * PortfolioPresenter feeds this from the currency stream, and PortfolioActivity shows the
         * text as the toolbar currency.
         */
        void showError(String error);

    }

    /**
     * Presents coin portfolio.
     */
    interface Presenter extends MvpView<View2> {

        /**
         * Loads portfolio.
         *
         * @param refresh flag indicating request should refresh data.
         */
        void loadPortfolio(boolean refresh);

        /**
         * Notifies presenter that view is resumed, so it
         * may prepare for the views updates.
         * For example, by subscribing for some changes.
         */
        void onResume();

        /**
         * Notifies presenter that view is paused, so it should stop
         * view updating, stop listening to the changes, etc.
         */
        void onPause();

    }

}

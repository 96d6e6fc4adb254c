/*
 * Declares the two halves of the market screen's MVP pair. MarketActivity implements the view and
 * drives the presenter from its lifecycle. MarketPresenterImpl implements the presenter and pushes
 * currency, coins, balance and progress state back to the view.
 */
package io.totalcoin.feature.exchange.impl.presentation.market;

import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Summary;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.util.List;

public interface MarketContract {

    interface Presenter extends MvpView<MarketView> {
        void onResume();
        void loadBalance(boolean force);
        void onPause();
        void loadMarkets(boolean force);
    }

    interface MarketView extends ErrorCallback{
        void showCoin(Crypto coin);
        void showBalance(Summary value);
        void showCurrency(String currency);
        void showCoins(List<Crypto> items);

        /**
         * showLoading drives the balance card's progress bar, while setRefreshing drives the
         * pull-to-refresh indicator; the two are separate.
         */
        void showLoading(boolean visible);
        void setRefreshing(boolean refreshing);
    }
}

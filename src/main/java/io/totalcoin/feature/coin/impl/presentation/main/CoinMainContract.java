/*
 * Declares the two sides of the coin screen: a presenter that extends MvpView for the view type
 * and is given the crypto code to load, and a view that receives market data, loading state and
 * the currency code and extends ErrorCallback.
 */
package io.totalcoin.feature.coin.impl.presentation.main;

import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface CoinMainContract {

    interface CoinMainPresenter extends MvpView<CoinMainView> {

        void setCryptoCode(String cryptoCode);
    }

    interface CoinMainView extends ErrorCallback {

        void showMarketData(Crypto crypto, OrderLimit orderLimit,Asset asset);

        void showLoading(boolean visible);

        void showCurrency(String currencyCode);
    }
}

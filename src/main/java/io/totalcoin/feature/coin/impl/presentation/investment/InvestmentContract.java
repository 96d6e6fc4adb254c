/*
 * Declares both sides of the investment screen's MVP pairing. On one side are the presenter's
 * entry points for estimating, placing orders and loading price and wallet data. On the other are
 * the view callbacks it drives with loading state, amounts, ticker, wallet, success and errors.
 */
package io.totalcoin.feature.coin.impl.presentation.investment;

import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.math.BigDecimal;

public interface InvestmentContract {

    interface InvestmentPresenter extends MvpView<InvestmentView> {

        void setTargetCurrency(String currency);

        /**
         * InvestmentPresenterImpl treats type 3 as bid-side and every other value as ask-side when
         * it converts an amount.
         */
        void estimateCoins(String amount, int type);

        void estimate(String amount, int type);

        void invest(String currency, String amount, int type);

        void loadPrice(String targetCurrency);

        void loadWallet();
    }

    interface InvestmentView extends ErrorCallback {

        void showCurrency(String string);

        void setLoading(boolean loading);

        void showInvestment(Crypto investment);

        void showCoins(BigDecimal currencyValue, BigDecimal cryptoValue);

        void showSuccess();

        void showEstimate(BigDecimal currencyValue, BigDecimal coinValue);

        void showTicker(OrderLimit orderLimit);

        void showWallet(Wallet bitcoinWallet);

        void showError();

        void hideProgress();

        void hideLoading();
    }
}

package io.totalcoin.feature.wallet.impl.presentation.exchange;

import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.math.BigDecimal;

/**
 * Contract between the exchange screen's presenter and its view.
 */
public interface ExchangeContract {

  interface ExchangePresenter extends MvpView<ExchangeView> {
    void onSwapClicked();
    /**
     * Amount arrives as raw text, as the user typed it.
     */
    void onAmountChanged(String amount);
    void onRateChanged(BigDecimal rate);
  }

  interface ExchangeView extends ErrorCallback {

    void showCurrency(String symbol);
    void showBalance(Crypto balance);
    void showRate(BigDecimal rate);
    void showFromAmount(String amount);
    void showToAmount(String amount);
    void showFee(BigDecimal fee);
    void showAddress(String amount);
    void showHint(String hint);
    void showMessage(String message);

    void setButtonEnabled(boolean enabled);
    void setSwapEnabled(boolean enabled);
    /**
     * setLoading and the show/hideProgress pair are separate calls.
     */
    void setLoading(boolean isLoading);

    void showProgress();
    void hideProgress();
  }
}

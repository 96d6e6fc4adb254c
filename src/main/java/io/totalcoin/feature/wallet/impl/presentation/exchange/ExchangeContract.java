/*
 * Declares the exchange screen's presenter and view interfaces. The presenter takes swap taps, the
 * crypto code and amount changes. The view receives formatted fiat and crypto values, balance and
 * limits, button and swap enable states, loading state, an invalid-value signal and a completion
 * callback.
 */
package io.totalcoin.feature.wallet.impl.presentation.exchange;

import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.math.BigDecimal;

public interface ExchangeContract {

  interface ExchangePresenter extends MvpView<ExchangeView> {
    void onSwapClicked();
    void setCryptoCode(String cryptoCode);
    /**
     * Amounts arrive as BigDecimal, which keeps decimal digits exact.
     */
    void onAmountChanged(BigDecimal amount);
  }

  interface ExchangeView extends ErrorCallback {

    void showSendFiatValue(String value);
    /**
     * The balance comes as a Crypto object, while the other show methods take a String or
     * BigDecimal.
     */
    void showBalance(Crypto balance);
    void showMinAmount(BigDecimal minAmount);
    void showMinLotSize(String value);
    void showServiceFee(String value);
    void showMaxAmount(BigDecimal maxAmount);
    void showReceiveFiatValue(String value);
    void showReceiveBtcAmount(String value);
    void showAvailableBalance(String value);

    void setButtonEnabled(boolean enabled);
    void setSwapEnabled(boolean enabled);
    /**
     * setLoading, showInvalidValue and onSellCompleted are separate calls.
     */
    void setLoading(boolean isLoading);

    /**
     * Takes no arguments, so the view alone decides how to present an invalid amount.
     */
    void showInvalidValue();
    void onSellCompleted();
  }
}

/*
 * Pairs two callback interfaces for the amount-entry screen. InputAmountView is implemented by
 * InputAmountPresenter and receives the offer, section, funds, card and typed amounts.
 * InputAmountPresenterApi is implemented by InputAmountActivity and receives loading state,
 * validity, preset amounts, rate tables, offer changes and the created deal.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.inputamount;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;
import io.totalcoin.lib.core.ui.widgets.coinswitcher.RateTable;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

public interface InputAmountContract {

    interface InputAmountView extends MvpView<InputAmountPresenterApi> {

        void setOffer(OtcOffer offer);

        void setSection(String section);

        void setAvailableFunds(BigDecimal funds);

        /**
         * Replaces the offer's rate and fiat limits after the user accepts a changed offer.
         */
        void applyAmount(BigDecimal rate, BigInteger minimum, BigInteger maximum);

        /**
         * Passes a fiat amount typed or picked by the user, to be validated.
         */
        void emitAmount(BigDecimal amount);

        void continueWithOffer(OtcOffer offer);

        void setCardId(String cardId);
    }

    interface InputAmountPresenterApi extends ErrorCallback {

        void showLoading(boolean show);

        /**
         * notifyInvalid asks the view to also warn the user when the state is disabled.
         */
        void setContinueState(boolean enable, boolean notifyInvalid);

        void showDeal(OtcDeal deal);

        void showOfferDiff(BigDecimal previousPrice, BigDecimal currentPrice, BigInteger previousMinLimit, BigInteger currentMinLimit, BigInteger previousMaxLimit, BigInteger currentMaxLimit, String fiatCode);

        void showTemplates(boolean enabled, List<BigDecimal> amounts);

        /**
         * The table may be null when no amount can be valid.
         */
        void showRateTable(RateTable table);

        void showInsufficientFunds();
    }
}

/*
 * Defines the contract for the offer screen. View is what the presenter drives: offer, rate,
 * loading and submit state, details, messages, and errors through ErrorCallback. Presenter takes
 * the payment method, crypto, margin and fixed rate as inputs, then creates, updates or loads
 * offers.
 */
package io.totalcoin.feature.otc.impl.presentation.offers;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.math.BigDecimal;

public class OffersContract {

    public interface View extends ErrorCallback {

        void showOffer(OtcBankPaymentSystem bankPaymentSystem);

        void showFixedRate(BigDecimal fixedRate);

        void setLoading(boolean loading);

        void hideLoading();

        void setSubmitEnabled(boolean enabled);

        void showCreated();

        void showOfferDetails(String details);

        void showError(String message);
    }

    public interface Presenter extends MvpView<View> {

        void setPaymentSystem(OtcPaymentMethod bankPaymentSystem);

        void setCrypto(String crypto);

        void setFloatingMargin(BigDecimal floatingMargin);

        void setFixedRate(BigDecimal fixedRate);

        /**
         * In OffersPresenter, rateFloatingSettings must be "FIXED" or "FLOATING" and picks which
         * rate value is sent. A side of "SELL", or disableCrypto set to true, marks crypto as
         * available.
         */
        void createOffer(long rateLimitMin, long rateLimitMax, String termsMessage, String side, String
                rateFloatingSettings, boolean disableCrypto);

        void updateOffer(String id, long rateLimitMin, long rateLimitMax, String termsMessage, String side, String rateFloatingSettings, boolean disableCrypto);

        void loadOffer(String termsMessage);

        void loadOfferDetails(String termsMessage);
    }
}

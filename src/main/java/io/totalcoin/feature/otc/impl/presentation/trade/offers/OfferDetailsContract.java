package io.totalcoin.feature.otc.impl.presentation.trade.offers;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Contract for the offer details screen. Besides ErrorCallback, the view has showError for a plain
 * message.
 */
public class OfferDetailsContract {

    public interface View extends ErrorCallback {

        void showLoading();

        void hideLoading();

        void showError(String errorMessage);

        /**
         * min and max are BigDecimal, while avb, minFiat, maxFiat and minCrypto are BigInteger.
         */
        void showLimits(BigDecimal min, BigDecimal max, BigInteger avb, BigInteger minFiat, BigInteger maxFiat,
                        BigInteger minCrypto);

        void showSuccess();
    }

    public interface Presenter extends MvpView<View> {

        void selectPaymentMethod(OtcOffer offer);

        void confirm();

        void cancel();

        /**
         * The amount is passed as raw text.
         */
        void setAmount(String sAmount);

        void retry();
    }
}

package io.totalcoin.feature.otc.impl.presentation.trade.newcard;

import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

/**
 * Card-adding screen. NewCardPresenterImpl gets its view through attachView.
 */
public interface NewCardContract {

    interface Presenter extends MvpView<View> {

        void saveCard(String cardNumber, String cardHolderName, int paymentSystemId);

        /**
         * expireTime is an absolute time in epoch milliseconds, because the presenter subtracts
         * System.currentTimeMillis() from it.
         */
        void startTimer(long expireTime);
    }

    interface View extends ErrorCallback {

        void showSaveSuccess();

        /**
         * NewCardPresenterImpl never sends a negative timeMillis.
         */
        void showRemainingTime(long timeMillis);

        /**
         * true disables the form while a save runs; false enables it again.
         */
        void setFormBusy(boolean busy);
    }
}

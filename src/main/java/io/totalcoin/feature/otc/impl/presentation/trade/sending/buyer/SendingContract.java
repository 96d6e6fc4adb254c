package io.totalcoin.feature.otc.impl.presentation.trade.sending.buyer;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

/**
 * Pairs the buyer's payment-sending screen with its presenter. The view only renders, and the
 * presenter holds the deal id and runs all requests.
 */
public interface SendingContract {

    /**
     * Implemented by the screen. onError, from ErrorCallback, receives failed loads and failed
     * deal actions.
     */
    interface SendingView extends ErrorCallback {

        /**
         * Show deal or navigate away depending on its status
         */
        void showDeal(OtcDeal deal);

        /**
         * Show remaining millis on expire timer
         */
        void showTimer(long millis);

        /**
         * Show link to payment reference page and hide data
         */
        void showInterkassaReference();

        /**
         * Show data and hide link to payment reference page
         */
        void showRequisitesData();

        /**
         * Show/hide loading indicator and hide/show all actions
         */
        void showLoading(boolean show);
    }

    /**
     * Call setDealId before loadDeal or any deal action, because every request uses the stored id.
     */
    interface SendingPresenter extends MvpView<SendingView> {

        /**
         * Load deal and show it
         */
        void loadDeal();

        /**
         * Show payment reference link or requisites data depending on the requisites
         */
        void onRequisitesUrl(final String url);

        /**
         * Confirm transfer of the payment
         */
        void confirmTransfer();

        /**
         * Cancel deal
         */
        void cancelDeal();

        /**
         * Set id of the deal to work with
         */
        void setDealId(final String dealId);
    }
}

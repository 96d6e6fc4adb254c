/*
 * Declares the two sides of the buyer's wait-for-seller screen. The presenter takes a deal id,
 * loads the deal and sends the two deal actions. The view shows the deal, a countdown, a loading
 * state and a cancellation result.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.confirmation.buyer;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface BuyerTransferConfirmationContract {

    interface Presenter extends MvpView<View> {

        void setDealId(String dealId);

        void loadDeal();

        void confirmTransfer();

        void startDispute();
    }

    interface View extends ErrorCallback {

        void showTimer(long millisTillNext);

        void showDeal(OtcDeal deal);

        void setLoading(boolean loading);

        void showCanceledByYou(OtcDeal otcDeal);
    }
}

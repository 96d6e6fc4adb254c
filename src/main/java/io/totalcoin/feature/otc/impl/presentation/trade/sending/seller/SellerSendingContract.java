/*
 * MVP contract for the seller's waiting screen: the presenter needs the deal id before it loads,
 * and the view receives the deal, a countdown and errors.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.sending.seller;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface SellerSendingContract {

    interface SendingPresenter extends MvpView<SendingView> {
        void setDealId(String dealId);

        void loadDeal();
    }

    interface SendingView extends ErrorCallback {
        void showDeal(OtcDeal deal);

        /**
         * timeout is the number of milliseconds left. The presenter never sends a negative value.
         */
        void showTimer(long timeout);
    }
}

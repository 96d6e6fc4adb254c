/*
 * Pairs a presenter that takes a deal id, loads that deal and sends the confirm action with a view
 * that shows the deal, a countdown and a loading state.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface SellerConfirmationContract {

    interface Presenter extends MvpView<View> {

        void setDealId(String dealId);

        void loadDeal();

        void confirmTransfer();
    }

    interface View extends ErrorCallback {

        void showDeal(OtcDeal otcDeal);

        void showRemainingTime(long millis);

        void showLoading(boolean loading);
    }
}

/*
 * Pairs the waiting screen's view, which displays loading state, the deal, a countdown and the
 * outcome of a cancel request, with a presenter that takes a deal id and loads or cancels that
 * deal.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.waiting;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

/**
 * Contract for waiting screen.
 */
public interface WaitingContract {

    interface View2 extends ErrorCallback {

        void showLoading(boolean loading);

        void showDeal(OtcDeal deal);

        void showTimer(long remainingMillis);

        void showError(OtcDeal error);
    }

    interface Presenter extends MvpView<View2> {

        void setDealId(String id);

        void loadDeal();

        void cancelDeal();
    }
}

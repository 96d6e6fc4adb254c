/*
 * Pairs the trade info screen with its presenter: the view receives loading state, errors and the
 * fee, and the presenter exposes the latest fee.
 */
package io.totalcoin.feature.otc.impl.presentation.info;

import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.math.BigDecimal;

public interface TradeInfoContract {
    interface View2 extends ErrorCallback {
        void setLoading(boolean loading);

        void showFee(BigDecimal fee);
    }

    interface Presenter extends MvpView<View2> {
        /**
         * Get current fee value.
         */
        BigDecimal getFee();
    }
}

/*
 * Declares the presenter and view pair for the screen where a user accepts or refuses an OTC deal.
 * The presenter loads, accepts and refuses the deal and tracks its expiry, and the view shows the
 * deal, loading state, remaining time and errors.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.accept;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface AcceptContract {

    interface AcceptPresenter extends MvpView<AcceptView> {

        void setCode(String code);

        void loadOffer();

        void acceptOffer(String bankId);

        void cancelOffer();

        long getExpirationMillis();

    }

    interface AcceptView extends ErrorCallback {

        void showOffer(OtcDeal deal);

        void setLoading(boolean loading);

        void setRemainingTime(long time);

    }

}

/*
 * Pairs a view that shows a promo coupon, switches a loading state and reports errors with a
 * presenter that applies a typed promo code.
 */
package io.totalcoin.feature.more.impl.presentation.promo.code;

import io.totalcoin.feature.more.impl.kyc2.PromoCoupon;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface PromoCodeContract {

    interface PromoCodeView extends ErrorCallback {

        void showPromoCode(PromoCoupon promoCoupon);

        void setLoading(boolean loading);

    }

    interface PromoCodePresenter extends MvpView<PromoCodeView> {

        void applyCode(String promoCode);

    }

}

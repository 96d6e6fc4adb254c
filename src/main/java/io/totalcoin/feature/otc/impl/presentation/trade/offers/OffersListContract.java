/*
 * Declares the offers list screen's two sides. The presenter takes tab, currency, filter, sort,
 * search and pricing inputs, and the view receives the offer list, the empty-state flag, the
 * wallet filter and the selected currency.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.offers;

import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.math.BigDecimal;
import java.util.List;

public class OffersListContract {

    public interface View extends ErrorCallback {

        void showOffers(List<OtcOffer> otcOffers);

        /**
         * Takes a flag, so one call both shows and hides the empty state.
         */
        void showEmptyState(boolean isEmpty);

        void showCurrency(OtcBankPaymentSystem bankPaymentSystem);

        void showFilter(Wallet wallet);

        void showSelectedCurrency(OtcBankPaymentSystem currency);
    }

    public interface Presenter extends MvpView<View> {

        void setCurrency(String currency);

        void selectTab(int id);

        void setOfferFilter(long miliseconds, boolean onlyMe);

        boolean isOnlyOnline();

        void setSortOrder(String sortOrder);

        /**
         * The value and its payment system are passed together, matching setFeePercent.
         */
        void setFixedPrice(BigDecimal fixedPrice, OtcBankPaymentSystem bankPaymentSystem);

        void setFeePercent(BigDecimal feePercent, OtcBankPaymentSystem bankPaymentSystem);

        void setOnlyOnline(boolean onlyOnline);

        void setSearchQuery(String query);

        /**
         * Takes the currency by numeric id, while setCurrency takes a String.
         */
        void applyFilter(long selectedCurrencyId,
                         boolean onlyMakeOrders, boolean onlyTotalOfferOrders);
    }
}

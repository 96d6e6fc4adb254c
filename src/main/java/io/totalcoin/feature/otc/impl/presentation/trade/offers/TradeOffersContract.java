/*
 * Declares the trade offers screen. The presenter loads, refreshes and selects offers (as OtcDeal)
 * and opens offer creation from a Context. The view switches between content, no-offers, error and
 * refreshing states, and shows offer info or a QR code.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.offers;

import android.content.Context;
import android.net.Uri;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public class TradeOffersContract {

    public interface View2 extends ErrorCallback {

        void showNoOffers();

        void showQrCode(Uri qrCodeUri);

        void showError(String message);

        void showOfferInfo(String offerName, String offerTradeMethod,
                           String offerCryptoSymbol, String amountText);

        void setRefreshing(boolean value);

        void showContent();
    }

    public interface Presenter extends MvpView<View2> {

        void selectOffer(OtcDeal offer);

        void loadOffers();

        void refreshOffers();

        void openCreateOffer(Context context);
    }
}

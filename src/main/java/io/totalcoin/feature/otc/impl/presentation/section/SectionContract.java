/*
 * Declares the section screen's two-way contract. The presenter pushes refresh state, the selected
 * crypto code, bank icon lists, single icon swaps and the crypto currency list to the view. The
 * view asks the presenter to load offers and currencies, and whether another ad fits the limit.
 */
package io.totalcoin.feature.otc.impl.presentation.section;

import io.totalcoin.feature.otc.impl.models.OtcCryptoCurrency;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.util.List;

public class SectionContract {

    public interface SectionView extends ErrorCallback {
        void showRefreshing(boolean show);

        void showMessage(String loadedCryptoCurrency);

        /**
         * Shows bank icons of the loaded payment methods
         */
        void showBankIcons(List<String> bankIcons);

        void updateBankIcon(int position, String iconUrl);

        void showCryptoCurrencies(List<OtcCryptoCurrency> cryptoCurrencies);
    }

    public interface SectionPresenter extends MvpView<SectionView> {
        void loadBuyOffers(boolean isRefresh);
        boolean canAddAdvertisement();

        void loadCurrencies();

        void loadSellOffers(boolean b);
    }
}

/*
 * Declares the add-wallet screen contract: the view receives lists of wallet currencies, a single
 * created wallet, loading state and errors, while the presenter takes the current currency codes
 * and a coin code to add.
 */
package io.totalcoin.feature.wallet.impl.presentation.addwallet;

import io.totalcoin.feature.wallet.impl.models.WalletCurrency;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.util.List;

public interface AddWalletContract {

    interface View extends ErrorCallback {

        void showWallets(List<WalletCurrency> wallets);

        void showWallet(Wallet wallet);

        void setLoading(boolean isLoading);
    }

    interface Presenter extends MvpView<View> {

        void setCurrencies(List<String> currentCurrencyCodes);

        void addWallet(String coinCode);

    }
}

/*
 * Declares the two sides of the wallet screen. WalletView takes requests such as showing a wallet,
 * refreshing, or loading more. WalletPresenter receives the results: the balance, messages, the
 * wallet list with a more-available flag, per-coin price updates, refresh state and logout, plus
 * errors through ErrorCallback.
 */
package io.totalcoin.feature.wallet.impl.presentation.main;

import io.totalcoin.feature.wallet.impl.models.Money;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.util.List;

public interface WalletContract {

    interface WalletView extends MvpView<WalletPresenter> {

        void showWallet(Wallet wallet);

        void clearTransactions();

        void refreshWallets(boolean force);

        void loadMore();

    }

    interface WalletPresenter extends ErrorCallback {
        void showBalance(Crypto balance);

        void showMessage(String message);

        void updateTransaction(String walletCoinCode, Money coinMoney);

        void showTransactions(List<Wallet> transactions, boolean more);

        void setRefreshing(boolean refreshing);

        void onLogout();

        void addTransaction(String walletCoinCode, Money coinMoney);
    }
}

/*
 * Declares the send-coin screen's contract: a view that receives a wallet, a text message and
 * errors, and a presenter that takes that view and a coin code.
 */
package io.totalcoin.feature.wallet.impl.presentation.send.main;

import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface SendCoinContract {
    interface SendCoinView extends ErrorCallback {
        void showWallet(Wallet wallet);

        void showMessage(String message);
    }

    interface SendCoinPresenter extends MvpView<SendCoinView> {
        void checkAddress(String address);
    }
}

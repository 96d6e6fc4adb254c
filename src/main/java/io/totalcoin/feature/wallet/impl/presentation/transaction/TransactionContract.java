/*
 * Declares the transaction-details contract: the presenter holds one history transaction and loads
 * its status for a crypto code, while the view shows loading state, blockchain confirmations and
 * errors.
 */
package io.totalcoin.feature.wallet.impl.presentation.transaction;

import io.totalcoin.feature.wallet.impl.models.BlockchainTransaction;
import io.totalcoin.feature.wallet.impl.models.HistoryTransaction;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface TransactionContract {

    interface View extends ErrorCallback {

        void setLoading(boolean isLoading);

        void showConfirmations(BlockchainTransaction transactions);
    }

    interface Presenter extends MvpView<View> {

        void loadStatus(String cryptoCode);

        void setTransaction(HistoryTransaction transaction);
    }
}

/*
 * Declares the pair of interfaces linking the inner transfer screen and its presenter: the
 * presenter receives the typed amount and the recipient, and pushes loading state, validity, the
 * maximum amount and coin data back to the view.
 */
package io.totalcoin.feature.wallet.impl.presentation.send.inner;

import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.math.BigDecimal;

public interface InnerTransferContract {

    interface View2 extends ErrorCallback {

        void showLoading(boolean show);

        void setAcceptState(boolean isValid, boolean showInvalidValue);

        void showMessage(String message);

        void showMaxAmount(Wallet wallet);

        void showCoinInfo(Crypto crypto);
    }

    interface Presenter extends MvpView<InnerTransferContract.View2> {

        void setAmount(BigDecimal amount);

        void setRecipient(String recipient);

    }


}

/*
 * Declares the contract for the send-amount screen. The view receives the amount, a loading flag,
 * validation results, the coin payload, the balance, a quote text, coin amounts and coin/fiat fee
 * pairs. The presenter takes that view plus a coin code, a recipient, an amount and a confirm
 * flag.
 */
package io.totalcoin.feature.wallet.impl.presentation.send.outer;

import io.totalcoin.feature.wallet.impl.models.BlockchainPayload;
import io.totalcoin.feature.wallet.impl.models.Money;
import io.totalcoin.feature.wallet.impl.models.MoneyPair;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.math.BigDecimal;

public interface SendAmountContract {
    interface SendAmountView extends ErrorCallback {
        void showAmount(BigDecimal amount);

        void showLoading(boolean loading);

        void showValidatedAmounts(boolean amountValid, BigDecimal amount, BigDecimal fee);

        void showCoin(BlockchainPayload blockchainPayload);

        void showBalance(Crypto balance);

        void showAddress(String sessionId);

        void showAmounts(Money bid, Money fee);

        void showTotalAmounts(MoneyPair bid, MoneyPair fee);
    }

    interface SendAmountPresenter extends MvpView<SendAmountView> {
        void setCoinCode(String coinCode);

        void setRecipient(String recipient);

        void setAmount(BigDecimal amount);

        /**
         * The implementation treats this flag as the choice between priority fee ranges (true) and
         * optimal ones (false).
         */
        void setConfirmEnabled(boolean watchOnly);
    }
}

/*
 * Declares both sides of the transfer-confirmation screen: View2 is what the presenter calls back
 * on the screen, and Presenter is what the screen calls to send a transfer, optionally with a 2FA
 * pin on a repeated attempt.
 */
package io.totalcoin.feature.wallet.impl.presentation.send.confirm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.math.BigDecimal;

public interface ConfirmContract {

    interface View2 extends ErrorCallback {

        void openWallet();

        void setConfirmEnabled(boolean confirm);

        /**
         * The 2FA type (0 to 3, TwoFAException.getAttempts) is handed on unchanged to the pin screen.
         */
        void verifyTwoFA(int tfaType);

    }

    interface Presenter extends MvpView<View2> {

        /**
         * Sends without a commission; twoFAPin is null on the first attempt and carries the pin
         * when the transfer is resubmitted.
         */
        void confirmTransfer(@NonNull String cryptoCode,
                             @NonNull String address,
                             @NonNull BigDecimal amount,
                             @Nullable String twoFAPin);

        /**
         * Same as confirmTransfer but also sends a non-null commission.
         */
        void confirmTransferWithCommission(@NonNull String cryptoCode,
                                           @NonNull String address,
                                           @NonNull BigDecimal amount,
                                           @NonNull BigDecimal commission,
                                           @Nullable String twoFAPin);

    }

}

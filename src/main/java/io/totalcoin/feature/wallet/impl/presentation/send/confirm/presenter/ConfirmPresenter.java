/*
 * Drives the confirm screen by sending a transfer through TransferRepository and reporting back to
 * the attached View2. The outcome comes over two streams: the presenter ignores the success of
 * transfer() and handles only its errors, while observeTransfer(), subscribed in hideLoading,
 * delivers the item that opens the wallet. Every subscription goes into one CompositeDisposable
 * that setLoading clears on stop, and the repository is reset only when the screen is finishing.
 * attachView has to come before any transfer, since every callback uses view.
 */
package io.totalcoin.feature.wallet.impl.presentation.send.confirm.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.wallet.impl.domain.repository.transfer.TransferRepository;
import io.totalcoin.feature.wallet.impl.presentation.send.confirm.ConfirmContract;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.exceptions.TwoFAException;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

public class ConfirmPresenter implements ConfirmContract.Presenter {

    private final TransferRepository repository;
    private final SchedulerProvider schedulers;
    /**
     * Holds the transfer and observeTransfer subscriptions; it is cleared rather than disposed, so
     * it accepts new ones after the next start.
     */
    private final CompositeDisposable disposables;
    private ConfirmContract.View2 view;

    public ConfirmPresenter(@NonNull TransferRepository repository,
                            @NonNull SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(ConfirmContract.View2 view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // Each item from observeTransfer opens the wallet. The subscription is built again on
        // every start because setLoading clears it.
        disposables.add(this.repository.observeTransfer()
                .observeOn(this.schedulers.mainThread())
                .subscribe(this::onBalanceLoaded)
        );
    }

    @Override
    public void setLoading(boolean finishing) {
        this.disposables.clear();
        // Only a finishing screen resets the repository; a plain stop leaves the repository
        // untouched.
        if (finishing) {
            this.repository.reset();
        }
    }

    @Override
    public void confirmTransfer(@NonNull String cryptoCode, @NonNull String address, @NonNull BigDecimal amount, @Nullable String twoFAPin) {
        // A null commission is what sets this path apart from confirmTransferWithCommission when
        // calling repository.transfer.
        doTransfer(cryptoCode, address, amount, null, twoFAPin);
    }

    @Override
    public void confirmTransferWithCommission(@NonNull String cryptoCode, @NonNull String address, @NonNull BigDecimal amount, @NonNull BigDecimal commission, @Nullable String twoFAPin) {
        doTransfer(cryptoCode, address, amount, commission, twoFAPin);
    }

    private void doTransfer(@NonNull String cryptoCode, @NonNull String address, @NonNull BigDecimal amount,
                            @Nullable BigDecimal commission, @Nullable String twoFAPin) {
        // doOnSubscribe disables the button before the request starts, so a second tap cannot
        // submit again while one is pending. Success does nothing here because the wallet is
        // opened by the observeTransfer stream instead.
        disposables.add(this.repository.transfer(cryptoCode, address, amount, commission, twoFAPin)
                .observeOn(this.schedulers.mainThread())
                .doOnSubscribe(this::onTransferSubmitted)
                .subscribe(RxHandlers.emptyAction, this::onTransferError)
        );
    }

    private void onTransferSubmitted(Disposable disposable) throws Exception {
        view.setConfirmEnabled(false);
    }

    private void onBalanceLoaded(DataResponse dataResponse) throws Exception {
        view.openWallet();
    }

    /**
     * A 2FA error with that code keeps the button disabled and sends the user to the pin screen
     * with getAttempts. Every other error, whether 2FA or not, is shown and re-enables the button.
     */
    private void onTransferError(Throwable error) throws Exception {
        if (error instanceof TwoFAException) {
            TwoFAException twoFAException = (TwoFAException) error;
            // Code 160 means the transfer has to be confirmed with a 2FA pin
            if (twoFAException.getCode() == 160) {
                view.verifyTwoFA(((TwoFAException) error).getAttempts());
            } else {
                view.onError(error);
                view.setConfirmEnabled(true);
            }
        } else {
            view.onError(error);
            view.setConfirmEnabled(true);
        }
    }
}

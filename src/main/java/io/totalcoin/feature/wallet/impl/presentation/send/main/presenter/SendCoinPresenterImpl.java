/*
 * Connects the send-coin screen to repository streams and relays their values to the view on the
 * main thread. hideLoading subscribes to the session id and the wallet, and checkAddress asks the
 * repository to prepare a send. All subscriptions share one CompositeDisposable, which setLoading
 * clears. attachView must run first, because each method builds bound references to the view.
 */
package io.totalcoin.feature.wallet.impl.presentation.send.main.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.totalcoin.feature.wallet.impl.domain.repository.sendcoin.SendCoinRepository;
import io.totalcoin.feature.wallet.impl.presentation.send.main.SendCoinContract;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class SendCoinPresenterImpl implements SendCoinContract.SendCoinPresenter {
    private final SendCoinRepository walletInteractor;
    private final SchedulerProvider schedulers;
    private final CompositeDisposable disposables;
    private SendCoinContract.SendCoinView view;

    public SendCoinPresenterImpl(SendCoinRepository walletInteractor, SchedulerProvider schedulers) {
        this.walletInteractor = ObjectUtils.requireNonNull(walletInteractor);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(SendCoinContract.SendCoinView view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // Repeated equal values are dropped, so the view is updated only when the session id or
        // the wallet actually changes.
        disposables.add(walletInteractor.observeSessionId().distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(view::showMessage));

        disposables.add(walletInteractor.observeWallet().distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(view::showWallet));
    }

    @Override
    public void setLoading(boolean isFinishing) {
        // clear disposes the current subscriptions but keeps the container usable, so the next
        // hideLoading can subscribe again.
        disposables.clear();
        if (isFinishing) {
            // Repository state is released only when the screen is finishing, not on an ordinary
            // stop.
            walletInteractor.clear();
        }
    }

    @Override
    public void checkAddress(String coinCode) {
        // The completion value is ignored; only failures reach the view, through onError.
        disposables.add(walletInteractor.prepareSend(coinCode)
                .observeOn(schedulers.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError));
    }
}

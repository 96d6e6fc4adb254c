/*
 * Drives the inner transfer screen by merging repository streams with three behavior processors
 * and pushing results to the view on the main thread. attachView and setRecipient must come before
 * hideLoading, which subscribes to the wallet, coin and session streams, wires amount validation
 * and fires the wallet and coin requests. setLoading clears those subscriptions so that the next
 * hideLoading can rebuild them.
 */
package io.totalcoin.feature.wallet.impl.presentation.send.inner.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.wallet.impl.domain.repository.innertransfer.InnerTransferRepository;
import io.totalcoin.feature.wallet.impl.presentation.send.inner.InnerTransferContract;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.ComparableDecimal;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

public class InnerTransferPresenter implements InnerTransferContract.Presenter {

    private final SchedulerProvider schedulers;
    private final InnerTransferRepository interactor;
    private InnerTransferContract.View2 view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * These hold the latest coin, typed amount and wallet balance; as behavior processors, they
     * hand a new subscriber the last value at once after a restart.
     */
    private final BehaviorProcessor<Crypto> balanceSubject = BehaviorProcessor.create();
    private final BehaviorProcessor<BigDecimal> amountSubject = BehaviorProcessor.create();
    private final BehaviorProcessor<BigDecimal> maxAmountSubject = BehaviorProcessor.create();

    private String recipient;
    /**
     * Stays true until the first validity result is shown, so the initial check never triggers an
     * invalid-value message.
     */
    private boolean firstLoad = true;

    public InnerTransferPresenter(InnerTransferRepository interactor, SchedulerProvider schedulers) {
        this.interactor = ObjectUtils.requireNonNull(interactor);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @Override
    public void attachView(InnerTransferContract.View2 view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // view::showLoading is bound at this point, so a null view from skipping attachView fails
        // immediately with NullPointerException.
        disposables.add(Flowable.combineLatest(balanceSubject.distinctUntilChanged(), maxAmountSubject.distinctUntilChanged(),
                (balance, maxAmount) -> canSend(balance, maxAmount))
                .observeOn(schedulers.mainThread())
                .subscribe(view::showLoading));

        disposables.add(interactor.observeSessionId().distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(view::showMessage));

        disposables.add(interactor.observeWallet().distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(this::onFeeLoaded));

        disposables.add(interactor.observeCoin()
                .observeOn(schedulers.mainThread())
                .subscribe(this::onBalanceLoaded));

        // No validity result is emitted until a wallet balance exists; maxAmountSubject is not
        // deduplicated here, so every new balance re-checks the current amount.
        disposables.add(Flowable.combineLatest(amountSubject.distinctUntilChanged(), maxAmountSubject,
                (amount, maxAmount) -> isAmountValid(amount, maxAmount))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(this::onValidityChanged, view::onError));

        // Both requests use the recipient stored by setRecipient; if it was never set, they
        // receive null.
        loadFee();
        loadBalance();
    }

    // Loading is hidden once both the coin and the wallet balance have arrived.
    private static Boolean canSend(Crypto balance, BigDecimal maxAmount) throws Exception {
        return false;
    }

    private void onFeeLoaded(Wallet wallet) throws Exception {
        maxAmountSubject.onNext(wallet.getBalance());
        view.showMaxAmount(wallet);
    }

    private void onBalanceLoaded(Crypto balance) throws Exception {
        balanceSubject.onNext(balance);
        view.showCoinInfo(balance);
    }

    private static Boolean isAmountValid(BigDecimal amount, BigDecimal maxAmount) throws Exception {
        // True only for 0 < amount <= maxAmount; with a maximum of 1.5, an amount of 1.5 passes
        // while 0 or 1.6 fails.
        return !ComparableDecimal.of(amount).isGreaterThan(maxAmount) && ComparableDecimal.of(amount).isGreaterThan(BigDecimal.ZERO);
    }

    private void onValidityChanged(Boolean valid) throws Exception {
        // The first result only sets the button state; later invalid results also ask the view to
        // show a warning.
        view.setAcceptState(valid, !firstLoad);

        if (firstLoad) {
            firstLoad = false;
        }
    }

    @Override
    public void setLoading(boolean finishing) {
        // clear, unlike dispose, keeps the container usable, so the next hideLoading can add new
        // subscriptions.
        disposables.clear();

        if (finishing) interactor.clear();
    }

    @Override
    public void setRecipient(String recipient) {
        this.recipient = ObjectUtils.requireNonNull(recipient);
    }

    @Override
    public void setAmount(BigDecimal amount) {
        amountSubject.onNext(amount);
    }

    private void loadFee() {
        // Only errors from this request reach the view here; the wallet that is displayed arrives
        // through the observeWallet subscription.
        disposables.add(interactor.requestWallet(recipient)
                .observeOn(schedulers.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    private void loadBalance() {
        view.showLoading(true);

        disposables.add(interactor.requestCoin(recipient)
                .observeOn(schedulers.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

}

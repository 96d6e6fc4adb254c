/*
 * Drives the transaction details view from a TransactionRepository. setTransaction must be called
 * before loadStatus, which passes the held transaction's number, order number and order type plus
 * a crypto code to repository.createTransaction and toggles the view's progress around that
 * request. Confirmation counts reach the view only through hideLoading's subscription to
 * observeTransactions, never from loadStatus's result. Both subscriptions live in one
 * CompositeDisposable that setLoading clears, and setLoading(true) also clears the repository.
 */
package io.totalcoin.feature.wallet.impl.presentation.transaction.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.wallet.impl.transaction.TransactionRepository;
import io.totalcoin.feature.wallet.impl.models.BlockchainTransaction;
import io.totalcoin.feature.wallet.impl.models.HistoryTransaction;
import io.totalcoin.feature.wallet.impl.presentation.transaction.TransactionContract;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class TransactionPresenterImpl implements TransactionContract.Presenter {
    private final TransactionRepository repository;
    private final SchedulerProvider schedulerProvider;
    /**
     * Holds both subscriptions; clear() rather than dispose() keeps the container usable, so a
     * stop followed by a restart can add new subscriptions.
     */
    private final CompositeDisposable disposables;
    private TransactionContract.View view;
    private HistoryTransaction transaction;

    public TransactionPresenterImpl(TransactionRepository repository, SchedulerProvider schedulerProvider) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulerProvider = ObjectUtils.requireNonNull(schedulerProvider);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(TransactionContract.View view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // Consecutive equal emissions are skipped so identical updates do not rebind the text, and
        // delivery is on the main thread because the view touches widgets.
        disposables.add(repository.observeTransactions()
                .distinctUntilChanged()
                .observeOn(schedulerProvider.mainThread())
                .subscribe(view::showConfirmations));
    }

    @Override
    public void setLoading(boolean loading) {
        // Cancels any running loadStatus request and the confirmation subscription; only when
        // loading is true is the repository's own state cleared as well.
        disposables.clear();

        if (loading) {
            repository.clear();
        }
    }

    @Override
    public void setTransaction(HistoryTransaction transaction) {
        this.transaction = ObjectUtils.requireNonNull(transaction);
    }

    @Override
    public void loadStatus(String cryptoCode) {
        // Throws NullPointerException if setTransaction was not called first. A successful result
        // is ignored, errors go to view.onError, and doFinally hides progress after success, error
        // or disposal.
        disposables.add(
                repository.createTransaction(transaction.getTransactionNumber(), transaction.getOrderNumber(), transaction.getOrderType(), cryptoCode)
                        .observeOn(schedulerProvider.mainThread())
                        .doOnSubscribe(disposable -> onStatusStart(disposable))
                        .doFinally(() -> onStatusComplete())
                        .subscribe(RxHandlers.emptyAction, view::onError));
    }

    private void onStatusStart(Disposable disposable) throws Exception {
        view.setLoading(true);
    }

    private void onStatusComplete() throws Exception {
        view.setLoading(false);
    }
}

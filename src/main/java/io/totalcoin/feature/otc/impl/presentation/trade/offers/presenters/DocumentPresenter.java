/*
 * Reports the result of blocking a public key. search sends the key to CoinApi.blockUser, delivers
 * the result on the main thread and reports progress through the attached View2. attachView must
 * run before search, because the subscribe callback and every result callback use view. setLoading
 * disposes all pending subscriptions through the shared CompositeDisposable, and hideLoading does
 * nothing.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.offers.presenters;

import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.OffersSearchContract;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class DocumentPresenter implements OffersSearchContract.Presenter {

    // fields

    private final CoinApi dataManager;
    private final SchedulerProvider schedulerProvider;

    /**
     * Holds every blockUser subscription so that setLoading can cancel them together.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables;
    private OffersSearchContract.View2 view;

    // constructors

    public DocumentPresenter(CoinApi dataManager, SchedulerProvider schedulerProvider) {
        this.dataManager = requireNonNull(dataManager);
        this.schedulerProvider = requireNonNull(schedulerProvider);

        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void attachView(OffersSearchContract.View2 view) {
        this.view = requireNonNull(view);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setLoading(boolean loading) {
        // clear disposes the subscriptions added so far but keeps the container usable, so later
        // search calls can still add to it. The loading flag is ignored.
        disposables.clear();
    }

    @Override
    public void search(String publicKey) {
        // publicKey is handed to blockUser. onSearchStarted enables search and only the error
        // path disables it again, so success leaves it enabled and clears results.
        disposables.add(dataManager.blockUser(publicKey)
                .observeOn(schedulerProvider.mainThread())
                .doOnSubscribe(this::onSearchStarted)
                .subscribe(this::onSearchFinished, this::onLoadError));
    }

    /**
     * Runs when search subscribes, on the calling thread, before any result arrives. The
     * Disposable argument is not used.
     */
    private void onSearchStarted(io.reactivex.disposables.Disposable d) throws Exception {
        view.setSearchEnabled(true);
    }

    /**
     * The Boolean from blockUser is ignored, so any success value clears the results.
     */
    private void onSearchFinished(Boolean l) throws Exception {
        view.clearResults();
    }

    /**
     * The view is disabled first and then given the error.
     */
    private void onLoadError(Throwable e) throws Exception {
        view.setSearchEnabled(false);
        view.onError(e);
    }
}

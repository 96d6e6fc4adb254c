/*
 * Sends a restore key to the two-factor API to turn off Google two-factor authentication. Progress
 * shows on the view while the request runs; on success the screen closes, and on failure the error
 * goes to the view. Requests are held in one disposable set, which is cleared when the screen
 * stops.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.google.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.more.impl.presentation.twofa.google.DisableGAContract;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class DisableGAPresenterImpl implements DisableGAContract.DisableGAPresenter {

    private final TwoFactorApi repository;
    private final SchedulerProvider schedulers;
    private final CompositeDisposable disposables;

    private DisableGAContract.DisableGAView view;

    public DisableGAPresenterImpl(TwoFactorApi repository, SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(DisableGAContract.DisableGAView view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    /**
     * Nothing is subscribed when the screen starts; work begins only with disable2fa.
     */
    @Override
    public void hideLoading() {
    }

    @Override
    public void setLoading(boolean loading) {
        // Disposes any running request whatever the flag; the request's doFinally still runs on
        // dispose and hides progress.
        disposables.clear();
    }

    @Override
    public void disable2fa(String restoreKey) {
        disposables.add(repository.disableTwoFA(restoreKey)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::showProgress)
                .doFinally(this::hideProgress)
                .subscribe(view::closeScreen, view::onError));
    }

    private void showProgress(Disposable disposable) throws Exception {
        view.setLoading(true);
    }

    private void hideProgress() throws Exception {
        view.setLoading(false);
    }
}

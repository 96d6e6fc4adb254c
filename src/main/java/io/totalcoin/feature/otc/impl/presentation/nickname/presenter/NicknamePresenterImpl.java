/*
 * Saves a nickname through CoinApi and tells NicknameView when loading starts and ends, and when
 * the save has gone through. Two streams are involved. saveNickname runs the change request and
 * reports loading and errors, while hideLoading subscribes to CoinApi's nickname-changed stream,
 * whose true value finishes the view. Both subscriptions share one CompositeDisposable, which
 * setLoading clears. attachView must be called first, since every callback writes to view.
 */
package io.totalcoin.feature.otc.impl.presentation.nickname.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.otc.impl.presentation.nickname.NicknameContract;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class NicknamePresenterImpl implements NicknameContract.NicknamePresenter {
    private final CoinApi coinApi;
    private final SchedulerProvider scheduler;
    private final CompositeDisposable disposables;

    private NicknameContract.NicknameView view;

    public NicknamePresenterImpl(CoinApi coinApi, SchedulerProvider scheduler) {
        this.coinApi = ObjectUtils.requireNonNull(coinApi);
        this.scheduler = ObjectUtils.requireNonNull(scheduler);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(NicknameContract.NicknameView view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // Called from the activity's onStart. Each emission turns loading off and, when the value
        // is true, finishes the view with its result.
        disposables.add(coinApi.observeNicknameChanged()
                .observeOn(scheduler.mainThread())
                .subscribe(saved -> onNicknameLoaded(saved)));
    }

    private void onNicknameLoaded(Boolean saved) throws Exception {
        view.setLoading(false);
        if (saved) view.finishWithResult();
    }

    @Override
    public void setLoading(boolean flag) {
        // clear disposes both the nickname-changed subscription and any running save, whose
        // doFinally then sets loading false, but it leaves the container usable for a later
        // hideLoading.
        disposables.clear();
        // The activity passes isFinishing() from onStop, so CoinApi's changed state is cleared
        // only when the screen is going away, not when it is merely hidden.
        if (flag) coinApi.clearNicknameChanged();
    }

    /**
     * A stop during the save disposes it through setLoading, so an error arriving after onStop is
     * not delivered to the view.
     */
    @Override
    public void saveNickname(String nickname) {
        // attachView must have set the view first. Success does nothing here, because completion
        // reaches the view through observeNicknameSaved.
        disposables.add(coinApi.changeNickname(nickname)
                .observeOn(scheduler.mainThread())
                .doOnSubscribe(disposable -> showLoading(disposable))
                .doFinally(() -> onSaveFinished())
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    private void showLoading(Disposable disposable) throws Exception {
        view.setLoading(true);
    }

    private void onSaveFinished() throws Exception {
        view.setLoading(false);
    }
}

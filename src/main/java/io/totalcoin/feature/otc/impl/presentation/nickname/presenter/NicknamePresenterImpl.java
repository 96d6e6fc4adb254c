package io.totalcoin.feature.otc.impl.presentation.nickname.presenter;

import io.reactivex.b.a_2;
import io.reactivex.b.b_2;
import io.reactivex.d.f;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.otc.impl.presentation.nickname.NicknameContract;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

/**
 * Saves a nickname through CoinApi. The view finishes when CoinApi's saved flag emits true, not
 * when the save call itself completes.
 */
public class NicknamePresenterImpl implements NicknameContract.NicknamePresenter {
    private final CoinApi coinApi;
    private final SchedulerProvider scheduler;
    private final a_2 disposables;

    private NicknameContract.NicknameView view;

    public NicknamePresenterImpl(CoinApi coinApi, SchedulerProvider scheduler) {
        this.coinApi = ObjectUtils.requireNonNull(coinApi);
        this.scheduler = ObjectUtils.requireNonNull(scheduler);
        this.disposables = new a_2();
    }

    @Override
    public void showData(NicknameContract.NicknameView view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    /**
     * Called from onStart. A save that completed while the screen was stopped still finishes it on
     * return.
     */
    @Override
    public void hideLoading() {
        disposables.a(coinApi.observeNicknameSaved()
                .a(scheduler.mainThread())
                .d(saved -> onNicknameLoaded(saved)));
    }

    /**
     * Any emission clears the loading state. Only true finishes the view.
     */
    private void onNicknameLoaded(Boolean saved) throws Exception {
        view.setLoading(false);
        if (saved) view.finishWithResult();
    }

    /**
     * Called from onStop with isFinishing(). The saved flag is cleared only when the screen is
     * finishing, so a screen that is merely stopped keeps it for the next onStart.
     */
    @Override
    public void setLoading(boolean flag) {
        disposables.c();
        if (flag) coinApi.clearNicknameSaved();
    }

    @Override
    public void saveNickname(String nickname) {
        // showData must have set the view first. Success does nothing here, because completion
        // reaches the view through observeNicknameSaved.
        disposables.a(coinApi.saveNickname(nickname)
                .a(scheduler.mainThread())
                .b((f<b_2>) disposable -> showLoading(disposable))
                .c(() -> onSaveFinished())
                .a(RxHandlers.emptyAction, view::onError));
    }

    private void showLoading(b_2 disposable) throws Exception {
        view.setLoading(true);
    }

    private void onSaveFinished() throws Exception {
        view.setLoading(false);
    }
}

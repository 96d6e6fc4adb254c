/*
 * Keeps the overview screen in step with the two-factor settings. It listens to the settings
 * stream, requests a fresh load, and records which method is active so that taps can be gated.
 * attachView must run before hideLoading, because both subscriptions call the view.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.main.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.more.impl.presentation.twofa.main.MainTwoFAContract;
import io.totalcoin.lib.core.base.data.pojo.TwoFASettings;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class MainTwoFAPresenter implements MainTwoFAContract.Presenter {
    private final TwoFactorApi settingsUseCase;
    private final SchedulerProvider schedulers;
    private final CompositeDisposable disposables;
    private MainTwoFAContract.View2 view;
    // 0 means that no two-factor method is active
    private int selectedMethod = 0;

    public MainTwoFAPresenter(TwoFactorApi settingsUseCase, SchedulerProvider schedulers) {
        this.settingsUseCase = ObjectUtils.requireNonNull(settingsUseCase);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(MainTwoFAContract.View2 view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // Subscribed before loadSettings starts; distinctUntilChanged drops an emission equal to
        // the previous one, so unchanged settings do not redraw the view.
        disposables.add(
                settingsUseCase.getTwoFASettings()
                        .distinctUntilChanged()
                        .observeOn(schedulers.mainThread())
                        .subscribe(this::applySettings));
        loadSettings();

    }

    private void applySettings(TwoFASettings settings) throws Exception {
        // A disabled setting maps to 0 whatever its type: enabled with type 2 gives 2, and
        // disabled with type 2 gives 0.
        selectedMethod = settings.isEnabled() ? settings.getType() : 0;
        view.showMethodState(selectedMethod);
    }

    @Override
    public void setLoading(boolean finishing) {
        // clear, unlike dispose, leaves the composite usable, so the next hideLoading can add new
        // subscriptions; clearTwoFA runs only when the screen is finishing.
        disposables.clear();
        if (finishing)
            settingsUseCase.clearTwoFA();
    }

    @Override
    public void selectMethod(int method) {
        // Opens the screen when nothing is active or the tapped method is the active one; with 3
        // active, tapping 1 shows the already-activated dialog instead.
        if (selectedMethod == 0 || selectedMethod == method)
            view.openMethodScreen(method);
        else
            view.showAlreadyActivated();
    }


    private void loadSettings() {
        // doFinally hides the indicator on success, error or disposal; success needs no handling
        // here, and errors go to onError.
        disposables.add(settingsUseCase.loadSettings(true)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideSettingsLoading)
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    private void showLoading(Disposable ignored) throws Exception {
        view.setLoading(true);
    }

    private void hideSettingsLoading() throws Exception {
        view.setLoading(false);
    }
}

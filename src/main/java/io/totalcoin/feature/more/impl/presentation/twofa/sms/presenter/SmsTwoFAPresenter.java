/*
 * Drives the SMS two-factor screen. It mirrors the settings stream as an enabled flag for SMS,
 * requests a fresh load, and sends activate or deactivate requests with a code. Both the load and
 * submitCode show the view's loading state while running, and setLoading clears the one composite
 * that holds every subscription. attachView must come before hideLoading or submitCode.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.sms.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.more.impl.presentation.twofa.sms.SmsTwoFAContract;
import io.totalcoin.lib.core.base.data.pojo.TwoFASettings;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class SmsTwoFAPresenter implements SmsTwoFAContract.Presenter {
    private final TwoFactorApi settingsUseCase;
    private final SchedulerProvider schedulers;
    private final CompositeDisposable disposables;
    private SmsTwoFAContract.View2 view;

    public SmsTwoFAPresenter(TwoFactorApi settingsUseCase, SchedulerProvider schedulers) {
        this.settingsUseCase = ObjectUtils.requireNonNull(settingsUseCase);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(SmsTwoFAContract.View2 view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // Follows the same pattern as the overview presenter: subscribe to the stream first, then
        // load; distinctUntilChanged skips a repeat of equal settings.
        disposables.add(
                settingsUseCase.getTwoFASettings()
                        .distinctUntilChanged()
                        .observeOn(schedulers.mainThread())
                        .subscribe(this::applySettings));
        loadSettings();
    }

    // type 1 is the SMS method
    private void applySettings(TwoFASettings settings) throws Exception {
        // Enabled alone is not enough: enabled with type 3 shows as disabled here.
        view.showEnabledState(settings.isEnabled() && 1 == settings.getType());
    }

    @Override
    public void setLoading(boolean finishing) {
        // Ends every subscription, including an unfinished submitCode request; clearTwoFA runs
        // only when finishing is true.
        disposables.clear();
        if (finishing)
            settingsUseCase.clearTwoFA();
    }

    @Override
    public void submitCode(boolean activate, String code) {
        // The returned settings go straight to the view, so the switch reflects what the call
        // returns rather than the activate flag that was sent.
        disposables.add(
                settingsUseCase.setPhoneTwoFA(activate, code)
                        .observeOn(schedulers.mainThread())
                        .doOnSubscribe(this::showLoading)
                        .doFinally(this::onRequestFinished)
                        .subscribe(this::onSettingsLoaded, this::handleError));
    }

    private void showLoading(Disposable ignored) throws Exception {
        view.setLoading(true);
    }

    private void onRequestFinished() throws Exception {
        view.setLoading(false);
    }

    private void onSettingsLoaded(TwoFASettings settings) throws Exception {
        // Same test as applySettings, applied to the settings returned by setPhoneTwoFA.
        view.showEnabledState(settings.isEnabled() && 1 == settings.getType());
    }

    private void handleError(Throwable error) throws Exception {

        if (error instanceof RestException) {
            RestException e = (RestException) error;
            // A RestException with code 160 shows the already-activated dialog instead of the
            // generic error; any other code or error type goes to onError.
            if (e.getCode() == 160) {
                view.showAlreadyActivated();
                return;
            }
        }
        view.onError(error);
    }


    private void loadSettings() {
        // Passes false where the overview presenter passes true; success needs no handling, and
        // errors go to onError.
        disposables.add(settingsUseCase.loadSettings(false)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::showSettingsLoading)
                .doFinally(this::hideSettingsLoading)
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    private void showSettingsLoading(Disposable ignored) throws Exception {
        view.setLoading(true);
    }

    private void hideSettingsLoading() throws Exception {
        view.setLoading(false);
    }
}

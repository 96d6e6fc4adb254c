/*
 * Drives the Google two-factor settings screen from the two-factor API. On start it subscribes to
 * the Google keys stream and the two-factor settings stream, then triggers a settings load. Each
 * new settings value sets the shared enabled flag, and when Google two-factor is off it requests
 * keys with false. Enable and disable requests go through setGoogleTwoFA, and error code 160 opens
 * a confirmation screen instead of showing an error. All subscriptions share one disposable set
 * cleared on stop, and results are observed on the main thread.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.google.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.more.impl.presentation.twofa.google.GoogleTwoFAContract;
import io.totalcoin.lib.core.base.data.pojo.GoogleTwoFAKeys;
import io.totalcoin.lib.core.base.data.pojo.TwoFASettings;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class GoogleTwoFAPresenterImpl implements GoogleTwoFAContract.GoogleTwoFAPresenter {

    private final TwoFactorApi repository;
    private final SchedulerProvider schedulers;
    private final CompositeDisposable disposables;

    private GoogleTwoFAContract.GoogleTwoFAView view;

    /**
     * True when settings report Google two-factor on. It is written only by handleSettings and
     * handleSettingsUpdate, and read when keys or update results are shown.
     */
    private boolean enabled = false;

    public GoogleTwoFAPresenterImpl(TwoFactorApi repository, SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(GoogleTwoFAContract.GoogleTwoFAView view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {

        // distinctUntilChanged skips a value equal to the one before it, by the pojo's equals.
        disposables.add(repository
                .getGoogleKeys()
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(this::showStatus));

        disposables.add(repository
                .getTwoFASettings()
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(this::handleSettings));

        // Subscribing before loading means any value the load publishes on these streams is seen.
        loadSettings();
    }

    private void showStatus(GoogleTwoFAKeys keys) throws Exception {
        view.setKeys(keys.getSecretKey(), keys.getRestoreKey());
        // Shows the current flag, which is still false if no settings have arrived yet.
        view.setTwoFAState(enabled);
    }

    private void handleSettings(TwoFASettings settings) throws java.lang.Exception {
        // type 3 is Google two-factor authentication
        enabled = settings.isEnabled() && 3 == settings.getType();
        // When Google two-factor is off, the state is not set here; keys are requested with false,
        // and notifyEnabled shows the flag once that call completes.
        if (enabled) {
            view.setTwoFAState(enabled);
        } else {
            updateTwoFA(false);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Clearing disposes every subscription, including both streams, so the next start
        // subscribes afresh.
        disposables.clear();
        // The activity passes isFinishing here, so the repository's two-factor and key state is
        // reset only when the screen is closing for good.
        if (loading) {
            repository.clearTwoFA();
            repository.resetGoogleKeys();
        }
    }

    //region SETTINGS
    private void loadSettings() {
        // The success handler does nothing; only errors are passed to the view.
        disposables.add(repository
                .loadSettings(true)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::showSettingsProgress)
                .doFinally(this::hideSettingsProgress)
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    private void showSettingsProgress(Disposable disposable) throws Exception {
        view.setLoading(true);
    }

    private void hideSettingsProgress() throws Exception {
        view.setLoading(false);
    }
    //endregion

    //region UPDATE
    private void updateTwoFA(boolean enabled) {
        // The enabled parameter shadows the field: it only selects what loadGoogleKeys is asked
        // for, while notifyEnabled shows the field's value.
        disposables.add(repository.loadGoogleKeys(enabled)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::showUpdateProgress)
                .doFinally(this::hideUpdateProgress)
                .subscribe(this::notifyEnabled, this::showError));
    }

    private void showUpdateProgress(Disposable disposable) throws Exception {
        view.setLoading(true);
    }

    private void hideUpdateProgress() throws Exception {
        view.setLoading(false);
    }

    private void notifyEnabled() throws Exception {
        view.setTwoFAState(enabled);
    }

    private void showError(Throwable throwable) throws Exception {
        view.onError(throwable);
    }
    //endregion

    //region ENABLE DISABLE
    @Override
    public void setTwoFAEnabled(boolean enable) {

        // The result is the new settings, and handleSettingsUpdate derives the flag from them
        // rather than from the requested value.
        disposables.add(repository.setGoogleTwoFA(enable)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::showEnableProgress)
                .doFinally(this::hideEnableProgress)
                .subscribe(this::handleSettingsUpdate, this::handleEnableError));
    }

    private void showEnableProgress(Disposable disposable) throws Exception {
        view.setLoading(true);
    }

    private void hideEnableProgress() throws Exception {
        view.setLoading(false);
    }

    private void handleSettingsUpdate(TwoFASettings settings) throws Exception {
        // Same check as handleSettings: on only if enabled and of type 3.
        enabled = settings.isEnabled() && 3 == settings.getType();
        view.setTwoFAState(enabled);
        // When the result reports Google two-factor off, keys are requested with true, the
        // opposite argument to the one handleSettings uses.
        if (!enabled) {
            updateTwoFA(true);
        }
    }

    private void handleEnableError(Throwable throwable) throws Exception {
        // Only a RestException carries a code; any other error goes straight to the view.
        if (throwable instanceof RestException) {
            RestException exception = (RestException) throwable;
            // code 160: the change has to be confirmed first
            if (exception.getCode() == 160) {
                view.openConfirmation();
            } else {
                view.onError(throwable);
            }
        } else {
            view.onError(throwable);
        }
    }
    //endregion
}

/*
 * Runs logout for the PIN unlock screen. logout() subscribes to the logout call and, once it
 * completes on the main thread, wipes both stored PINs from the session model, refreshes the
 * session and sends the view to splash. attachView must run before a logout completes, because
 * completion uses the view. All pending work sits in one CompositeDisposable, which setLoading
 * clears.
 */
package io.totalcoin.feature.more.impl.presentation.pin.unlock.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.more.impl.presentation.pin.unlock.PinUnlockContract.PinUnlockPresenter;
import io.totalcoin.feature.more.impl.presentation.pin.unlock.PinUnlockContract.PinUnlockView;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.view.ModelView;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class PinUnlockPresenterImpl implements PinUnlockPresenter {

    private final TwoFactorApi logoutUseCase;
    private final ModelView session;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable disposables;

    private PinUnlockView view;

    public PinUnlockPresenterImpl(TwoFactorApi logoutUseCase,
                                  ModelView session,
                                  SchedulerProvider schedulerProvider) {

        this.logoutUseCase = ObjectUtils.requireNonNull(logoutUseCase);
        this.session = ObjectUtils.requireNonNull(session);
        this.schedulerProvider = ObjectUtils.requireNonNull(schedulerProvider);

        this.disposables = new CompositeDisposable();
    }

    @Override
    public void logout() {
        // Only completion triggers the session wipe; a failure is logged and the view is left
        // unchanged.
        disposables.add(logoutUseCase.logout()
                .observeOn(schedulerProvider.mainThread())
                .subscribe(this::logoutUser, PinUnlockPresenterImpl::logError));
    }

    @Override
    public void attachView(PinUnlockView view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setLoading(boolean loading) {
        // The flag is ignored and every pending subscription is disposed. clear() rather than
        // dispose() is used, so a later logout() can still add work.
        disposables.clear();
    }

    /**
     * Both PIN fields are nulled before refresh, so the refreshed session holds neither the
     * fingerprint value nor the hashed PIN.
     */
    private void logoutUser() throws Exception {
        session.getModel().setPin(null);
        session.getModel().setLegacyPin(null);
        session.refresh();
        view.goToSplash();
    }

    private static void logError(Throwable error) throws Exception {
        CompositeAnalytics.logException("PinUnlockPresenter.logout", error);
    }

}

/*
 * logout subscribes to the logout call and switches to the main thread. On completion it clears
 * both stored PIN values, refreshes the session manager and calls the view's injectDependencies.
 * Failures are only logged. attachView must run before logout completes, and setLoading cancels a
 * pending logout.
 */
package io.totalcoin.feature.more.impl.presentation.pin.setup.presenter;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import io.reactivex.disposables.CompositeDisposable;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.more.impl.presentation.pin.setup.PinSetupContract;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.view.ModelView;

public class PinSetupPresenter implements PinSetupContract.Presenter{

    private PinSetupContract.View view;

    private final TwoFactorApi logoutUseCase;

    private final ModelView sessionManager;

    private final CompositeDisposable disposables;

    private final SchedulerProvider schedulerProvider;

    public PinSetupPresenter(TwoFactorApi logoutUseCase, ModelView sessionManager, SchedulerProvider schedulerProvider) {
        this.logoutUseCase = requireNonNull(logoutUseCase);
        this.sessionManager = requireNonNull(sessionManager);
        this.schedulerProvider = requireNonNull(schedulerProvider);
        // Holds the logout subscription so that setLoading can cancel it.
        disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(PinSetupContract.View view) {
        this.view = requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // no impl
    }

    @Override
    public void setLoading(boolean loading) {
        // The flag is ignored and every call disposes pending subscriptions, so a logout still
        // running when the screen stops never clears the session. clear leaves the container
        // usable for later logouts.
        disposables.clear();
    }

    @Override
    public void logout() {
        disposables.add(logoutUseCase.logout()
                .observeOn(schedulerProvider.mainThread())
                .subscribe(this::clearSession, PinSetupPresenter::logError));
    }

    private void clearSession() throws Exception {
        sessionManager.getModel().setPin(null);
        sessionManager.getModel().setLegacyPin(null);
        // Both values are cleared before refresh so the refreshed model carries no PIN, and the
        // view's injectDependencies runs last.
        sessionManager.refresh();

        view.injectDependencies();
    }

    private static void logError(Throwable throwable) throws Exception {
        // Errors go only to analytics; the view is not told, so the user stays on this screen.
        CompositeAnalytics.logException("PinSetupPresenter.logout", throwable);
    }
}

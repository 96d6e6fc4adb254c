/*
 * Keeps the e-mail two-factor screen in step with the server's two-factor settings. When started
 * it listens to the settings stream and asks for a fresh load; each emitted setting is mapped to
 * an on or off state for e-mail, counting it as on only when enabled and of type 2. Toggle
 * requests go to the server, and an error with code 165-style confirmation code 160 sends the view
 * to the confirmation screen instead of showing an error. All results are observed on the main
 * thread, and every subscription sits in one composite that the stop call clears.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.email.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.more.impl.presentation.twofa.email.EmailTwoFAContract;
import io.totalcoin.lib.core.base.data.pojo.TwoFASettings;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class EmailTwoFAPresenter implements EmailTwoFAContract.Presenter {

    private EmailTwoFAContract.View view;
    private final TwoFactorApi twoFaService;
    private final SchedulerProvider scheduler;
    private final CompositeDisposable disposables;

    public EmailTwoFAPresenter(TwoFactorApi twoFaService, SchedulerProvider scheduler){
        this.twoFaService = ObjectUtils.requireNonNull(twoFaService);
        this.scheduler = ObjectUtils.requireNonNull(scheduler);
        disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(EmailTwoFAContract.View view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    /**
     * The stream subscription is made before the fetch; fetchSettings only reports success or
     * failure, and the settings themselves reach the view through applySettings.
     */
    @Override
    public void hideLoading() {
        // observe server updates
        disposables.add(
            twoFaService
                .getTwoFASettings()
                .observeOn(scheduler.mainThread())
                .subscribe(this::applySettings)
        );

        // trigger fetch server settings for actual state
        fetchSettings();
    }

    /**
     * Example: settings enabled with type 3 count as e-mail off and call showEmailState(false,
     * null).
     */
    private void applySettings(TwoFASettings settings) throws Exception {
        view.setLoading(false);
        // type 2 is e-mail authentication
        if (settings.isEnabled() && 2 == settings.getType()){
            view.showEmailState(true, settings.getEmail());
        } else {
            view.showEmailState(false, null);
        }
    }

    @Override
    public void setLoading(boolean finishing) {
        disposables.clear();
        if (finishing) {
            twoFaService.cancelPendingRequests();
        }
    }

    @Override
    public void toggleEmailTwoFa(boolean enable, String email) {
        disposables.add(
            twoFaService
                .setEmailTwoFA(enable, email)
                .observeOn(scheduler.mainThread())
                .doOnSubscribe((Disposable disposable) -> view.setLoading(true))
                .doFinally(() -> view.setLoading(false))
                .subscribe((TwoFASettings settings) -> view.showEmailState(settings.isEnabled() && 2 == settings.getType(), settings.getEmail())
                , (Throwable t) -> {
                    // A RestException with code 160 opens confirmation; any other code or any
                    // non-REST error goes to onError.
                    if (t instanceof RestException)
                    {
                        // 160: the change has to be confirmed with a code
                        if (((RestException) t).getCode() == 160)
                        {
                            view.goToConfirmation();
                        }
                        else
                        {
                            view.onError(t);
                        }
                    }
                    else
                    {
                        view.onError(t);
                    }
                })
        );
    }

    private void fetchSettings() {
        // trigger fetch server settings for actual state
        disposables
            .add(twoFaService
            .loadSettings(true)
            .observeOn(scheduler.mainThread())
            .doOnSubscribe(d -> view.setLoading(true))
            .doFinally(() -> view.setLoading(false))
            .subscribe(RxHandlers.emptyAction, view::onError)
        );
    }
}

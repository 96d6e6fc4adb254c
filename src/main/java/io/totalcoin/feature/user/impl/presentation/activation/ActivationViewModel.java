package io.totalcoin.feature.user.impl.presentation.activation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;

import io.reactivex.b.b_2;
import io.reactivex.b.c_2;
import io.reactivex.f_2;
import io.totalcoin.feature.user.impl.model.LoginData;
import io.totalcoin.feature.user.impl.activation.ActivationRepository;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.concurrent.TimeUnit;

/**
 * Runs the activation, reset-token and resend requests and a 30-second resend countdown. Every
 * subscription is added to getDisposables().
 */
class ActivationViewModel extends DisposableViewModel {

    private final ActivationRepository activationRepository;
    private final SchedulerProvider schedulers;
    private final o<Integer> timerValue = new o<>();
    private final o<Boolean> timerActive = new o<>();
    /**
     * startTimer reads this value through isTimerRunning(), so its starting value decides whether
     * the first call starts a countdown.
     */
    private b_2 disposable = c_2.b();

    private final o<User> activationResult = new o<>();
    private final o<String> loginToken = new o<>();
    private final SingleLiveEvent<Boolean> loading = new SingleLiveEvent<>();
    private final o<Throwable> errorState = new o<>();
    private final o<String> resetTokenResult = new o<>();

    ActivationViewModel(final ActivationRepository activationRepository,
                        final SchedulerProvider schedulers) {

        this.activationRepository = ObjectUtils.requireNonNull(activationRepository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    void activate(String phoneNumber, String password, String pin) {
        getDisposables().a(
                activationRepository
                        .activate(phoneNumber, password, pin)
                        .a(schedulers.mainThread())
                        .a(this::showActivationLoading)
                        .a(this::hideActivationLoading)
                        .a(activationResult::a, errorState::a)
        );
    }

    private void showActivationLoading(b_2 disposable) throws Exception {
        loading.a(true);
    }

    private void hideActivationLoading() throws Exception {
        loading.a(false);
    }

    /**
     * The token is read through getResetToken, so a missing token arrives as an empty string, not
     * null.
     */
    void fetchResetToken(String phoneNumber, String pin) {
        getDisposables().a(
                activationRepository
                        .confirmCode(phoneNumber, pin)
                        .d(LoginData::getResetToken)
                        .a(schedulers.mainThread())
                        .a(this::showLoginLoading)
                        .a(this::hideLoginLoading)
                        .a(loginToken::a, errorState::a)
        );
    }

    private void showLoginLoading(b_2 disposable) throws Exception {
        loading.a(true);
    }

    private void hideLoginLoading() throws Exception {
        loading.a(false);
    }

    /**
     * A countdown starts only when isTimerRunning() is true. Each start replaces disposable, which
     * that check reads on the next call.
     */
    void startTimer() {
        if (isTimerRunning()) {

            disposable = f_2.a(1L, TimeUnit.SECONDS)
                    .c(30L)
                    .e(seconds -> 30 - seconds.intValue())
                    .b(schedulers.computation())
                    .a(schedulers.mainThread())
                    .a(this::onTimerFinished)
                    .a(timerValue::a, errorState::a);
            // This makes the activity remove the resend click handler for the length of the
            // countdown.
            timerActive.a(true);
            getDisposables().a(disposable);
        }
    }

    /**
     * Clearing this lets the activity restore the resend label and its click handler.
     */
    private void onTimerFinished() throws Exception {
        timerActive.a(false);
    }

    void resendActivationCode(String phoneNumber) {
        getDisposables().a(
                activationRepository
                        .changePassword(ObjectUtils.requireNonNull(phoneNumber))
                        .a(schedulers.mainThread())
                        .a(this::showResendLoading)
                        .a(this::hideResendLoading)
                        .a(resetTokenResult::a, errorState::a)
        );
    }

    private void showResendLoading(b_2 disposable) throws Exception {
        loading.a(true);
    }

    private void hideResendLoading() throws Exception {
        loading.a(false);
    }

    void requestPasswordReset(String phoneNumber) {
        getDisposables().a(
                activationRepository
                        .resendActivationCode(ObjectUtils.requireNonNull(phoneNumber))
                        .a(schedulers.mainThread())
                        .a(this::showResetLoading)
                        .a(this::hideResetLoading)
                        .a(resetTokenResult::a, errorState::a)
        );
    }

    private void showResetLoading(b_2 disposable) throws Exception {
        loading.a(true);
    }

    private void hideResetLoading() throws Exception {
        loading.a(false);
    }

    LiveData<User> getActivationResult() {
        return activationResult;
    }

    LiveData<String> getLoginToken() {
        return loginToken;
    }

    LiveData<Throwable> getError() {
        return errorState;
    }

    LiveData<Boolean> getLoading() {
        return loading;
    }

    LiveData<String> getResetToken() {
        return resetTokenResult;
    }

    LiveData<Integer> getTimerValue() {
        return timerValue;
    }

    LiveData<Boolean> getTimerActive() {
        return timerActive;
    }

    // True once the countdown subscription has been disposed
    boolean isTimerRunning() {
        return disposable.x_();
    }
}

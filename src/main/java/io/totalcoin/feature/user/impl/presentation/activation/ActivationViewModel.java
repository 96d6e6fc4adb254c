/*
 * Holds the activation screen's state and runs its requests. Each request method subscribes to an
 * ActivationRepository call, delivers on the main thread, sets the shared loading event around the
 * call and posts either the value or the error to LiveData. Every subscription is added to the
 * base class's getDisposables(). A separate one-second countdown feeds timerValue and timerActive,
 * and the disposable field tracks that countdown so startTimer can skip a second start.
 */
package io.totalcoin.feature.user.impl.presentation.activation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.Flowable;
import io.totalcoin.feature.user.impl.model.LoginData;
import io.totalcoin.feature.user.impl.activation.ActivationRepository;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.concurrent.TimeUnit;

class ActivationViewModel extends DisposableViewModel {

    private final ActivationRepository activationRepository;
    private final SchedulerProvider schedulers;
    private final MutableLiveData<Integer> timerValue = new MutableLiveData<>();
    private final MutableLiveData<Boolean> timerActive = new MutableLiveData<>();
    /**
     * The field starts already disposed, so the first startTimer call finds no running countdown
     * and starts one.
     */
    private Disposable disposable = Disposables.disposed();

    private final MutableLiveData<User> activationResult = new MutableLiveData<>();
    private final MutableLiveData<String> loginToken = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> loading = new SingleLiveEvent<>();
    /**
     * This one error output is shared by all requests and the countdown, so observers cannot tell
     * which of them failed.
     */
    private final MutableLiveData<Throwable> errorState = new MutableLiveData<>();
    private final MutableLiveData<String> resetTokenResult = new MutableLiveData<>();

    ActivationViewModel(final ActivationRepository activationRepository,
                        final SchedulerProvider schedulers) {

        this.activationRepository = ObjectUtils.requireNonNull(activationRepository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    /**
     * Results are moved to the main thread because LiveData.setValue must be called there.
     * doFinally runs after success, error or disposal, so the loading flag is reset in each case.
     */
    void activate(String phoneNumber, String password, String pin) {
        getDisposables().add(
                activationRepository
                        .activate(phoneNumber, password, pin)
                        .observeOn(schedulers.mainThread())
                        .doOnSubscribe(this::showActivationLoading)
                        .doFinally(this::hideActivationLoading)
                        .subscribe(activationResult::setValue, errorState::setValue)
        );
    }

    /**
     * All the show and hide helper pairs set the same loading event to true or false; they differ
     * only in name.
     */
    private void showActivationLoading(Disposable disposable) throws Exception {
        loading.setValue(true);
    }

    private void hideActivationLoading() throws Exception {
        loading.setValue(false);
    }

    /**
     * The map step runs before observeOn, so the token is extracted from LoginData on the
     * repository's thread and then posted to loginToken, which opens the reset screen.
     */
    void fetchResetToken(String phoneNumber, String pin) {
        getDisposables().add(
                activationRepository
                        .confirmCode(phoneNumber, pin)
                        .map(LoginData::getResetToken)
                        .observeOn(schedulers.mainThread())
                        .doOnSubscribe(this::showLoginLoading)
                        .doFinally(this::hideLoginLoading)
                        .subscribe(loginToken::setValue, errorState::setValue)
        );
    }

    private void showLoginLoading(Disposable disposable) throws Exception {
        loading.setValue(true);
    }

    private void hideLoginLoading() throws Exception {
        loading.setValue(false);
    }

    void startTimer() {
        if (isTimerRunning()) {

            // interval emits 0, 1, 2 and so on, one per second, and take(30) stops after 30 ticks.
            // The expression 30 - seconds turns these into 30, 29 and so on down to 1, with the
            // first value arriving after one second. Completion calls onTimerFinished.
            disposable = Flowable.interval(1L, TimeUnit.SECONDS)
                    .take(30L)
                    .map(seconds -> 30 - seconds.intValue())
                    .subscribeOn(schedulers.computation())
                    .observeOn(schedulers.mainThread())
                    .doOnComplete(this::onTimerFinished)
                    .subscribe(timerValue::setValue, errorState::setValue);
            // This is set right after subscribing, before the first tick, so the resend button
            // loses its click listener at once.
            timerActive.setValue(true);
            // The countdown is added to the shared disposables as well as kept in the disposable
            // field, which isTimerRunning checks.
            getDisposables().add(disposable);
        }
    }

    private void onTimerFinished() throws Exception {
        timerActive.setValue(false);
    }

    void resendActivationCode(String phoneNumber) {
        // This sends the phone number to the repository's changePassword, and the returned string
        // lands in resetTokenResult.
        getDisposables().add(
                activationRepository
                        .changePassword(ObjectUtils.requireNonNull(phoneNumber))
                        .observeOn(schedulers.mainThread())
                        .doOnSubscribe(this::showResendLoading)
                        .doFinally(this::hideResendLoading)
                        .subscribe(resetTokenResult::setValue, errorState::setValue)
        );
    }

    private void showResendLoading(Disposable disposable) throws Exception {
        loading.setValue(true);
    }

    private void hideResendLoading() throws Exception {
        loading.setValue(false);
    }

    void requestPasswordReset(String phoneNumber) {
        // This sends the phone number to the repository's resendActivationCode. The result also
        // goes to resetTokenResult, so both resend paths reach the same observer.
        getDisposables().add(
                activationRepository
                        .resendActivationCode(ObjectUtils.requireNonNull(phoneNumber))
                        .observeOn(schedulers.mainThread())
                        .doOnSubscribe(this::showResetLoading)
                        .doFinally(this::hideResetLoading)
                        .subscribe(resetTokenResult::setValue, errorState::setValue)
        );
    }

    private void showResetLoading(Disposable disposable) throws Exception {
        loading.setValue(true);
    }

    private void hideResetLoading() throws Exception {
        loading.setValue(false);
    }

    /**
     * The getters expose plain LiveData, so only this class can post values.
     */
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
        return disposable.isDisposed();
    }
}

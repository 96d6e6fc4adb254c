/*
 * Runs sign-up, login, captcha and input checks for the authentication screen. Each
 * RegistrationRepository call runs as an RxJava stream, and its outcome goes into LiveData fields
 * or one-shot SingleLiveEvent fields that the view observes. Every subscription is added to the
 * inherited disposables, and results are observed on the scheduler provider's main thread before
 * any setValue call. Server failures are sorted by RestException code into dedicated events, and
 * anything unmatched falls through to errorData. loadGeetestConfig and verifyGeetest cover the
 * captcha step, while signUp and login take a captcha result string as an argument.
 */
package io.totalcoin.feature.user.impl.presentation.authentication;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.user.impl.api.RegistrationRepository;
import io.totalcoin.feature.user.impl.model.LoginCredentials;
import io.totalcoin.feature.user.impl.validation.InputValidator;
import io.totalcoin.lib.core.base.data.pojo.CaptchaValidateResponse;
import io.totalcoin.lib.core.base.data.pojo.NewCaptchaResponse;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.data.pojo.dto.UserSession;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.lib.core.base.exceptions.TwoFAException;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;
import io.totalcoin.lib.core.utils.ObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AuthViewModel extends DisposableViewModel {

    /**
     * Holds the User from a successful login, while loginResult holds the LoginCredentials
     * returned by a successful registration.
     */
    private final MutableLiveData<User> userData = new MutableLiveData<>();
    private final MutableLiveData<LoginCredentials> loginResult = new MutableLiveData<>();
    /**
     * Carries the value of getAttempts() from a TwoFAException whose code is 160.
     */
    private final SingleLiveEvent<Integer> twoFactorCodeEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> accountLockedEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> verifiedEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> verificationRequiredEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> captchaPassedEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> captchaFailedEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> nameEmptyState = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> inputValidState = new SingleLiveEvent<>();
    private final SingleLiveEvent<JSONObject> geetestConfig = new SingleLiveEvent<>();
    /**
     * Set to true when signUp, login or the activation-code resend subscribes, and back to false
     * when they finish or fail.
     */
    private final SingleLiveEvent<Boolean> loadingState = new SingleLiveEvent<>();
    private final MutableLiveData<Throwable> errorData = new MutableLiveData<>();
    private final RegistrationRepository userApi;
    private final SchedulerProvider schedulerProvider;
    private final Gson gson;

    AuthViewModel(RegistrationRepository userApi, SchedulerProvider schedulerProvider, Gson gson) {
        this.userApi = ObjectUtils.requireNonNull(userApi);
        this.schedulerProvider = ObjectUtils.requireNonNull(schedulerProvider);
        this.gson = ObjectUtils.requireNonNull(gson);
    }

    /**
     * Loading is switched on at subscription and off in doFinally, which runs after success, error
     * or disposal alike.
     */
    void signUp(String login, String password, String inviteCode, String captchaResult) {
        getDisposables().add(userApi.register(login, password, inviteCode, captchaResult)
                .observeOn(schedulerProvider.mainThread())
                .doOnSubscribe(this::onSignUpStarted)
                .doFinally(this::onSignUpFinished)
                .subscribe(loginResult::setValue, this::handleSignUpError)
        );
    }

    private void onSignUpStarted(Disposable disposable) throws Exception {
        loadingState.setValue(true);
    }

    private void onSignUpFinished() throws Exception {
        loadingState.setValue(false);
    }

    /**
     * Code 170 only fires verificationRequiredEvent and returns without posting to errorData;
     * doFinally still clears loadingState. Every other failure is posted to errorData.
     */
    private void handleSignUpError(Throwable throwable) throws Exception {
        if (throwable instanceof RestException) {
            int requiredVerificationCode = 170;
            final int errorCode = ((RestException) throwable).getCode();
            if (errorCode == requiredVerificationCode) {
                verificationRequiredEvent.call();
                return;
            }
        }

        loadingState.setValue(false);
        errorData.setValue(throwable);
    }

    /**
     * The error lambda captures login so that code 103 can resend the activation code for that
     * same account. loadingState is cleared only by the error branches of handleLoginError.
     */
    void login(String login, String password, String captchaResult) {
        getDisposables().add(userApi.authenticate(login, password, captchaResult)
                .map(UserSession::getUser)
                .observeOn(schedulerProvider.mainThread())
                .doOnSubscribe(this::onLoginStarted)
                .subscribe(userData::setValue, throwable -> handleLoginError(login, throwable))
        );
    }


    private void onLoginStarted(Disposable disposable) throws Exception {
        loadingState.setValue(true);
    }

    /**
     * A TwoFAException returns early, leaving loadingState and errorData untouched. It emits
     * twoFactorCodeEvent only for code 160, and any other code of that exception emits nothing.
     */
    private void handleLoginError(String login, Throwable throwable) throws Exception {
        boolean isRestException = throwable instanceof RestException;
        if (isRestException) {
            if (throwable instanceof TwoFAException) {
                TwoFAException authException = (TwoFAException) throwable;

                int codeRequiredException = 160;
                if (authException.getCode() == codeRequiredException) {
                    twoFactorCodeEvent.setValue(authException.getAttempts());
                }

                return;
            }

            int errorCode = ((RestException) throwable).getCode();
            switch (errorCode) {
                case 100:
                    loadingState.setValue(false);
                    accountLockedEvent.call();
                    break;
                // Loading stays on here because sendVerificationCode sets it again on subscribe
                // and clears it in its own doFinally.
                case 103:
                    sendVerificationCode(login);
                    break;
                case 170: //required verification
                    loadingState.setValue(false);
                    verificationRequiredEvent.call();
                    break;
                default:
                    loadingState.setValue(false);
                    errorData.setValue(throwable);
                    break;
            }
        } else {
            loadingState.setValue(false);
            errorData.setValue(throwable);
        }
    }

    /**
     * geetestConfig carries a JSONObject, so the typed NewCaptchaResponse is converted first. A
     * failure in either the request or the conversion ends in errorData.
     */
    void loadGeetestConfig(String deviceId) {
        ObjectUtils.requireNonNull(deviceId);

        getDisposables().add(userApi.initializeCaptcha(deviceId)
                .map(this::toJsonObject)
                .observeOn(schedulerProvider.mainThread())
                .subscribe(geetestConfig::setValue, errorData::setValue));
    }

    /**
     * Serialises the response with Gson and re-parses the text with org.json. A parse
     * JSONException surfaces through map into the stream's error path.
     */
    private JSONObject toJsonObject(NewCaptchaResponse response) throws Exception {
        return new JSONObject(gson.toJson(response));
    }

    /**
     * bundle must be a JSON object string. Missing keys become empty strings through optString, so
     * the request still goes out. Malformed JSON is posted to errorData at once, and no request is
     * made.
     */
    void verifyGeetest(String bundle) {
        ObjectUtils.requireNonNull(bundle);

        try {
            JSONObject jsonObject = new JSONObject(bundle);
            String geeTestChallenge = jsonObject.optString("geetest_challenge", "");
            String geeTestValidate = jsonObject.optString("geetest_validate", "");
            String geeTestSeccode = jsonObject.optString("geetest_seccode", "");
            getDisposables().add(userApi.validateCaptcha(geeTestChallenge, geeTestValidate, geeTestSeccode)
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(this::handleGeetestResult, errorData::setValue)
            );
        } catch (JSONException e) {
            errorData.setValue(e);
        }
    }

    /**
     * The status is compared with "success" ignoring case, so "SUCCESS" passes. Any other value
     * fires captchaFailedEvent.
     */
    private void handleGeetestResult(CaptchaValidateResponse response) throws Exception {
        if (response.getStatus().equalsIgnoreCase("success")) {
            captchaPassedEvent.call();
        } else {
            captchaFailedEvent.call();
        }
    }

    /**
     * An empty login sets nameEmptyState to true and leaves inputValidState unchanged. For
     * example, ("", "pw") emits only nameEmptyState=true, while ("bob", "pw") emits false and then
     * the result of checkStrength.
     */
    void validateInput(String login, String password) {
        ObjectUtils.requireNonNull(login);
        ObjectUtils.requireNonNull(password);
        if (login.isEmpty()) {
            nameEmptyState.setValue(true);
        } else {
            nameEmptyState.setValue(false);
            inputValidState.setValue(InputValidator.checkStrength(login, password));
        }
    }

    /**
     * Read-only fields are exposed as LiveData so observers cannot post values, while the event
     * getters return the SingleLiveEvent field itself.
     */
    LiveData<User> getUserData() {
        return userData;
    }

    LiveData<LoginCredentials> getLoginResult() {
        return loginResult;
    }

    LiveData<Throwable> getErrorData() {
        return errorData;
    }

    SingleLiveEvent<Integer> getTwoFactorCodeEvent() {
        return twoFactorCodeEvent;
    }

    SingleLiveEvent<Void> getAccountLockedEvent() {
        return accountLockedEvent;
    }

    SingleLiveEvent<Void> getVerifiedEvent() {
        return verifiedEvent;
    }

    SingleLiveEvent<Void> getVerificationRequiredEvent() {
        return verificationRequiredEvent;
    }

    SingleLiveEvent<Void> getCaptchaPassedEvent() {
        return captchaPassedEvent;
    }

    SingleLiveEvent<Void> getCaptchaFailedEvent() {
        return captchaFailedEvent;
    }

    SingleLiveEvent<Boolean> getNameEmptyState() {
        return nameEmptyState;
    }

    LiveData<Boolean> getInputValidState() {
        return inputValidState;
    }

    LiveData<JSONObject> getGeetestConfig() {
        return geetestConfig;
    }

    LiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    /**
     * Reached only from login error code 103. A success fires verifiedEvent, and a failure goes to
     * errorData.
     */
    private void sendVerificationCode(String login) {
        getDisposables().add(userApi.resendActivationCode(login)
                .observeOn(schedulerProvider.mainThread())
                .doOnSubscribe(this::onVerificationStarted)
                .doFinally(this::onVerificationFinished)
                .subscribe(this::onVerificationSucceeded, errorData::setValue));
    }

    private void onVerificationStarted(Disposable disposable) throws Exception {
        loadingState.setValue(true);
    }

    private void onVerificationFinished() throws Exception {
        loadingState.setValue(false);
    }

    /**
     * The returned string is ignored; only the fact of success is signalled.
     */
    private void onVerificationSucceeded(String s) throws Exception {
        verifiedEvent.call();
    }
}

/*
 * Holds the state of a password change. requestPasswordChange calls the repository; a
 * RestException with code 170 becomes captchaNeededEvent and any other failure goes to errorData.
 * initializeCaptcha converts the captcha init response to a JSONObject through Gson for the
 * activity, and verifyCaptcha parses the Geetest dialog result, sends its three fields for
 * validation and emits passwordChangedEvent or passwordFailedEvent from the returned status. Every
 * subscription goes into DisposableViewModel's getDisposables, and results are observed on the
 * scheduler's main thread, where LiveData.setValue must be called.
 */
package io.totalcoin.feature.more.impl.presentation.change.password;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.more.impl.changepassword.ChangePasswordRepository;
import io.totalcoin.lib.core.base.data.pojo.CaptchaValidateResponse;
import io.totalcoin.lib.core.base.data.pojo.NewCaptchaResponse;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;
import io.totalcoin.lib.core.utils.ObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ChangePasswordViewModel extends DisposableViewModel {

    private final SingleLiveEvent<Void> captchaRequestEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> captchaNeededEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> passwordChangedEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> passwordFailedEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<JSONObject> captchaResultData = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> loadingData = new SingleLiveEvent<>();
    /**
     * Unlike the SingleLiveEvent fields, this is a plain MutableLiveData, which redelivers its
     * last error to each new observer.
     */
    private final MutableLiveData<Throwable> errorData = new MutableLiveData<>();

    private final ChangePasswordRepository repository;
    private final SchedulerProvider schedulerProvider;
    private final Gson gson;

    ChangePasswordViewModel(ChangePasswordRepository repository, SchedulerProvider schedulerProvider, Gson gson) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulerProvider = ObjectUtils.requireNonNull(schedulerProvider);
        this.gson = ObjectUtils.requireNonNull(gson);
    }

    /**
     * Success fires captchaRequestEvent; every error is routed through handleCaptchaError.
     */
    void requestPasswordChange(String login) {
        getDisposables().add(
                repository.changePassword(ObjectUtils.requireNonNull(login))
                        .observeOn(schedulerProvider.mainThread())
                        .doOnSubscribe(this::showLoading)
                        .doFinally(this::hideLoading)
                        .subscribe(captchaRequestEvent::call, this::handleCaptchaError)
        );
    }

    private void showLoading(Disposable disposable) throws Exception {
        loadingData.setValue(true);
    }

    private void hideLoading() throws Exception {
        loadingData.setValue(false);
    }

    // Error code 170 means the server requires a captcha
    private void handleCaptchaError(Throwable throwable) throws Exception {
        // For example, a RestException with code 170 fires captchaNeededEvent, while a
        // RestException with any other code, or an exception of another type, is stored in
        // errorData.
        if (throwable instanceof RestException && ((RestException) throwable).getCode() == 170) {
            captchaNeededEvent.call();
        } else {
            errorData.setValue(throwable);
        }
    }

    void initializeCaptcha(String login) {
        ObjectUtils.requireNonNull(login);
        getDisposables().add(
                repository.initializeCaptcha(login)
                        .map(this::parseResponse)
                        .observeOn(schedulerProvider.mainThread())
                        .subscribe(captchaResultData::setValue, errorData::setValue)
        );
    }

    private JSONObject parseResponse(NewCaptchaResponse response) throws Exception {
        // Round-trips through Gson because the activity hands an org.json JSONObject to the
        // Geetest config.
        return new JSONObject(gson.toJson(response));
    }

    void verifyCaptcha(@NonNull String response) {
        ObjectUtils.requireNonNull(response);
        try {
            // A result that is not valid JSON is reported through errorData, and no validation
            // request is sent.
            JSONObject jsonObject = new JSONObject(response);
            getDisposables().add(
                    repository.validateCaptcha(
                            jsonObject.optString("geetest_challenge", ""),
                            jsonObject.optString("geetest_validate", ""),
                            jsonObject.optString("geetest_seccode", ""))
                            .observeOn(schedulerProvider.mainThread())
                            .subscribe(this::handleVerifyResult, errorData::setValue)
            );
        } catch (JSONException e) {
            errorData.setValue(e);
        }
    }

    private void handleVerifyResult(CaptchaValidateResponse response) throws Exception {
        // The comparison ignores case, so "SUCCESS" also counts; any other status, such as "fail",
        // fires passwordFailedEvent.
        if (response.getStatus().equalsIgnoreCase("success")) {
            passwordChangedEvent.call();
        } else {
            passwordFailedEvent.call();
        }
    }

    SingleLiveEvent<Void> getCaptchaRequestEvent() {
        return captchaRequestEvent;
    }

    SingleLiveEvent<Void> getCaptchaNeededEvent() {
        return captchaNeededEvent;
    }

    SingleLiveEvent<Void> getPasswordChangedEvent() {
        return passwordChangedEvent;
    }

    SingleLiveEvent<Void> getPasswordFailedEvent() {
        return passwordFailedEvent;
    }

    /**
     * The data streams are exposed as read-only LiveData, while the events are returned as
     * SingleLiveEvent.
     */
    LiveData<JSONObject> getCaptchaResultData() {
        return captchaResultData;
    }

    LiveData<Throwable> getErrorData() {
        return errorData;
    }

    LiveData<Boolean> getLoadingData() {
        return loadingData;
    }
}

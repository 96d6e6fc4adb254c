/*
 * Runs the recovery request and the Geetest captcha exchange through RecoveryRepository and
 * reports each outcome to the activity as LiveData set on the main thread. sendPhone yields either
 * the sent number or, on error code 170, the account-exists event, which makes the activity start
 * the captcha. requestCaptcha then supplies the captcha config, and submitCaptcha checks the
 * dialog's result, ending in a success or failure event. Every subscription is added to the base
 * class's disposables.
 */
package io.totalcoin.feature.user.impl.presentation.recovery;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.user.impl.recovery.RecoveryRepository;
import io.totalcoin.lib.core.base.data.pojo.CaptchaValidateResponse;
import io.totalcoin.lib.core.base.data.pojo.NewCaptchaResponse;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;
import io.totalcoin.lib.core.utils.ObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

class RecoveryPasswordViewModel extends DisposableViewModel {

    private final SingleLiveEvent<String> sentPhoneNumber;
    private final SingleLiveEvent<Void> accountExistsEvent;
    private final SingleLiveEvent<Void> geetestSuccessEvent;
    private final SingleLiveEvent<Void> geetestFailureEvent;
    private final SingleLiveEvent<JSONObject> captchaConfig;

    private final SingleLiveEvent<Boolean> loading;

    /**
     * Unlike the event fields, error is a plain MutableLiveData, which keeps its last value and
     * delivers it again to a newly active observer, for example after the activity is recreated.
     */
    private final MutableLiveData<Throwable> error;

    private final RecoveryRepository repository;
    private final SchedulerProvider scheduler;
    private final Gson gson;

    RecoveryPasswordViewModel(RecoveryRepository repository, SchedulerProvider scheduler, Gson gson) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.scheduler = ObjectUtils.requireNonNull(scheduler);
        this.gson = ObjectUtils.requireNonNull(gson);

        this.sentPhoneNumber = new SingleLiveEvent<>();
        this.accountExistsEvent = new SingleLiveEvent<>();
        this.geetestSuccessEvent = new SingleLiveEvent<>();
        this.geetestFailureEvent = new SingleLiveEvent<>();
        this.captchaConfig = new SingleLiveEvent<>();

        this.loading = new SingleLiveEvent<>();
        this.error = new MutableLiveData<>();
    }

    void sendPhone(String phone) {
        // observeOn comes before doOnSubscribe and doFinally, and the click handler calls this on
        // the main thread, so loading, the result and errors are all set on the main thread, as
        // LiveData.setValue requires. doFinally clears loading after success, error or disposal
        // alike.
        Disposable disposable = this.repository.recoverPassword(ObjectUtils.requireNonNull(phone))
                .observeOn(this.scheduler.mainThread())
                .doOnSubscribe(this::onRequestStart)
                .doFinally(this::onRequestEnd)
                .subscribe(this.sentPhoneNumber::setValue, this::handleError);

        getDisposables().add(disposable);
    }

    private void onRequestStart(Disposable ignored) throws Exception {
        this.loading.setValue(true);
    }

    private void onRequestEnd() throws Exception {
        this.loading.setValue(false);
    }

    // Error code 170 starts the captcha flow instead of being reported
    private void handleError(Throwable throwable) throws Exception {
        if (throwable instanceof RestException
                && ((RestException) throwable).getCode() == 170) {
            accountExistsEvent.call();
        } else {
            // Any other failure, REST or not, goes to error unchanged.
            this.error.setValue(throwable);
        }
    }

    void requestCaptcha(String phoneNumber) {
        ObjectUtils.requireNonNull(phoneNumber);
        // Parsing happens before observeOn, on whatever thread the repository emits on, and a
        // parse failure goes to error just like a request failure. No loading state is shown for
        // this request.
        Disposable disposable = this.repository.initializeCaptcha(phoneNumber)
                .map(this::parseResponse)
                .observeOn(this.scheduler.mainThread())
                .subscribe(this.captchaConfig::setValue, this.error::setValue);

        getDisposables().add(disposable);
    }

    private JSONObject parseResponse(NewCaptchaResponse response) throws Exception {
        // Gson writes the response as JSON text and org.json reads it back, giving the JSONObject
        // form that the activity passes to GT3ConfigBean.setApi1Json.
        return new JSONObject(this.gson.toJson(response));
    }

    void submitCaptcha(String jsonResult) {
        ObjectUtils.requireNonNull(jsonResult);
        // A malformed result sets error and sends no request; a missing field is sent as an empty
        // string.
        try {
            JSONObject json = new JSONObject(jsonResult);
            Disposable disposable = this.repository.validateCaptcha(json.optString("geetest_challenge", ""),
                    json.optString("geetest_validate", ""),
                    json.optString("geetest_seccode", ""))
                    .observeOn(this.scheduler.mainThread())
                    .subscribe(this::onCaptchaValidated, this.error::setValue);

            getDisposables().add(disposable);
        } catch (JSONException exception) {
            this.error.setValue(exception);
        }
    }

    private void onCaptchaValidated(CaptchaValidateResponse response) throws Exception {
        // The status is compared ignoring case, so "Success" also counts; any other status fires
        // the failure event.
        if (response.getStatus().equalsIgnoreCase("success"))
            geetestSuccessEvent.call();
        else
            geetestFailureEvent.call();
    }

    LiveData<String> getSentPhoneNumber() {
        return sentPhoneNumber;
    }

    SingleLiveEvent<Void> getAccountExistsEvent() {
        return accountExistsEvent;
    }

    SingleLiveEvent<Void> getGeetestSuccessEvent() {
        return geetestSuccessEvent;
    }

    SingleLiveEvent<Void> getGeetestFailureEvent() {
        return geetestFailureEvent;
    }

    LiveData<JSONObject> getCaptchaConfig() {
        return captchaConfig;
    }

    LiveData<Throwable> getError() {
        return error;
    }

    LiveData<Boolean> getLoading() {
        return loading;
    }
}

/*
 * Implements the password-change repository over a user API and a captcha API. Each method builds
 * a request body, calls the API, resubscribes through the RetryPolicy, logs any error that remains
 * to CompositeAnalytics with a method tag, and subscribes on the IO scheduler so the network work
 * leaves the caller's thread. The two captcha calls unwrap the DataResponse envelope to its data.
 * The password call drops the response and signals only completion or failure.
 */
package io.totalcoin.feature.more.impl.changepassword;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.totalcoin.feature.more.impl.data.MoreCaptchaApi;
import io.totalcoin.feature.more.impl.data.MoreUserApi;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.CaptchaValidateRequest;
import io.totalcoin.lib.core.base.data.pojo.CaptchaValidateResponse;
import io.totalcoin.lib.core.base.data.pojo.NewCaptchaRequest;
import io.totalcoin.lib.core.base.data.pojo.NewCaptchaResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.UniversalBody;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class ChangePasswordRepositoryImpl implements ChangePasswordRepository {

    private final MoreUserApi userApi;
    private final MoreCaptchaApi captchaApi;
    private final SchedulerProvider scheduler;
    private final RetryPolicy responseHandler;


    public ChangePasswordRepositoryImpl(MoreUserApi userApi, MoreCaptchaApi captchaApi, SchedulerProvider scheduler,
            RetryPolicy responseHandler) {
        this.userApi = requireNonNull(userApi);
        this.captchaApi = requireNonNull(captchaApi);
        this.scheduler = requireNonNull(scheduler);
        this.responseHandler = requireNonNull(responseHandler);
    }

    @Override
    public Completable changePassword(String login) {
        UniversalBody universalBody = new UniversalBody.Builder()
                .setLogin(login)
                .build();

        // Unlike the captcha calls, this one retries with retryAfterTimeout rather than
        // retryAfterError. ignoreElement then discards the response, so subscribers see only
        // completion or the error left after retries.
        return userApi.changePassword(universalBody)
                .retryWhen(responseHandler::retryAfterTimeout)
                .doOnError(e -> logChangePasswordError(e))
                .subscribeOn(scheduler.io())
                .ignoreElement();
    }

    /**
     * Declared throws Exception so it can be called from the doOnError Consumer lambda. Only the
     * exception is logged; the login is not passed along.
     */
    private static void logChangePasswordError(Throwable e) throws Exception {
        CompositeAnalytics.logException("ChangePasswordRepositoryImpl.changePassword", e);
    }

    @Override
    public Single<NewCaptchaResponse> initializeCaptcha(String userId) {
        NewCaptchaRequest request = new NewCaptchaRequest(userId, "native");
        // doOnError comes after map, so it sees errors that outlive the retries and also any
        // failure while unwrapping the data, such as map rejecting a null from getData.
        return captchaApi.newCaptcha(request)
                .retryWhen(responseHandler::retryAfterError)
                .map(DataResponse::getData)
                .doOnError(e -> logInitializeCaptchaError(userId, e))
                .subscribeOn(scheduler.io());
    }

    /**
     * The user id is logged with the exception so a failed captcha creation can be matched to the
     * request that caused it.
     */
    private static void logInitializeCaptchaError(String userId, Throwable e) throws Exception {
        CompositeAnalytics.logException("ChangePasswordRepositoryImpl.initializeCaptcha", e, userId);
    }

    @Override
    public Single<CaptchaValidateResponse> validateCaptcha(String challenge, String validate, String seccode) {
        CaptchaValidateRequest validateRequest = new CaptchaValidateRequest(challenge, validate, seccode);
        // Same pipeline as initializeCaptcha: retry, unwrap, log, then run on IO.
        return captchaApi.validateCaptcha(validateRequest)
                .retryWhen(responseHandler::retryAfterError)
                .map(DataResponse::getData)
                .doOnError(e -> logValidateCaptchaError(challenge, validate, seccode, e))
                .subscribeOn(scheduler.io());
    }

    /**
     * All three captcha values are attached to the logged exception.
     */
    private static void logValidateCaptchaError(String challenge, String validate, String seccode, Throwable e) throws Exception {
        CompositeAnalytics.logException("ChangePasswordRepositoryImpl.validateCaptcha", e, challenge, validate, seccode);
    }
}

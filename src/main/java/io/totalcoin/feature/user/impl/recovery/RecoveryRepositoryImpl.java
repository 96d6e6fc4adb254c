/*
 * Implements recovery over UserApi and CaptchaApi. Each method builds a request, calls the API,
 * retries through the injected RetryPolicy, unwraps the DataResponse and logs the final failure
 * with CompositeAnalytics. Work subscribes on the io scheduler and starts only when a caller
 * subscribes. Results are not moved back to the main thread here.
 */
package io.totalcoin.feature.user.impl.recovery;

import io.reactivex.Single;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.user.impl.data.CaptchaApi;
import io.totalcoin.feature.user.impl.data.UserApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.CaptchaValidateRequest;
import io.totalcoin.lib.core.base.data.pojo.CaptchaValidateResponse;
import io.totalcoin.lib.core.base.data.pojo.NewCaptchaRequest;
import io.totalcoin.lib.core.base.data.pojo.NewCaptchaResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.UniversalBody;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class RecoveryRepositoryImpl implements RecoveryRepository {

    private final UserApi userApi;
    private final CaptchaApi captchaApi;
    private final SchedulerProvider schedulers;
    private final RetryPolicy apiTransformer;

    public RecoveryRepositoryImpl(final UserApi userApi,
                                  final CaptchaApi captchaApi,
                                  final SchedulerProvider schedulers,
                                  final RetryPolicy apiTransformer) {

        this.userApi = ObjectUtils.requireNonNull(userApi);
        this.captchaApi = ObjectUtils.requireNonNull(captchaApi);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.apiTransformer = ObjectUtils.requireNonNull(apiTransformer);
    }

    @Override
    public Single<String> recoverPassword(String phoneNumber) {

        final UniversalBody body = new UniversalBody.Builder()
                .setLogin(phoneNumber)
                .build();

        // This uses the UniversalBody overload, which posts to reset-password-request with only
        // the login set. Unlike the captcha calls, it retries with retryAfterTimeout. Because
        // doOnError comes after retryWhen, only the error that ends retrying is logged.
        // subscribeOn applies to the whole chain, so both the call and the logging run on the io
        // scheduler.
        return userApi.changePassword(body)
                .retryWhen(apiTransformer::retryAfterTimeout)
                .map(DataResponse::getData)
                .doOnError(e ->
                        logRecoveryError(phoneNumber, e))
                .subscribeOn(schedulers.io());
    }

    private static void logRecoveryError(String wallet, Throwable e) throws Exception {
        // The phone number is sent as context alongside the tagged exception.
        CompositeAnalytics.logException(
                "RecoveryPasswordRepositoryImpl.recoveryPassword",
                e,
                wallet);
    }

    /**
     * Initialize captcha for passed in param user
     */
    @Override
    public Single<NewCaptchaResponse> initializeCaptcha(final String user) {

        // The request carries the user value and the literal "native" as its second argument.
        final NewCaptchaRequest request = new NewCaptchaRequest(user, "native");

        // Unlike recoverPassword, captcha calls retry with retryAfterError.
        return captchaApi
                .newCaptcha(request)
                .retryWhen(apiTransformer::retryAfterError)
                .map(DataResponse::getData)
                .doOnError(e -> logInitializeCaptchaError(user, e))
                .subscribeOn(schedulers.io());
    }

    private static void logInitializeCaptchaError(String userId,
                                                  Throwable e) throws Exception {

        CompositeAnalytics.logException(
                "RecoveryPasswordRepositoryImpl.initializeCaptcha",
                e,
                userId);
    }

    @Override
    public Single<CaptchaValidateResponse> validateCaptcha(String challenge,
                                                      String validate,
                                                      String seccode) {

        // The three values go into the request in the order this method receives them.
        final CaptchaValidateRequest request = new CaptchaValidateRequest(
                challenge,
                validate,
                seccode
        );

        return captchaApi
                .validateCaptcha(request)
                .retryWhen(apiTransformer::retryAfterError)
                .map(DataResponse::getData)
                .doOnError(e -> logValidateCaptchaError(
                        challenge,
                        validate,
                        seccode,
                        e))
                .subscribeOn(schedulers.io());
    }

    private static void logValidateCaptchaError(String challenge,
                                                String validate,
                                                String seccode,
                                                Throwable e) throws Exception {

        // All three captcha values are logged with the error.
        CompositeAnalytics.logException(
                "RecoveryPasswordRepositoryImpl.validateCaptcha",
                e,
                challenge,
                validate,
                seccode);
    }
}

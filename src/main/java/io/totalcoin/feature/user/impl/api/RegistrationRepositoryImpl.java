/*
 * Implements registration, sign-in and captcha requests over UserApi, CaptchaApi and
 * LoginRepository. Each API request follows one chain: build a request object, call the API, retry
 * through the RetryPolicy, unwrap DataResponse.getData(), log failures via CompositeAnalytics, and
 * subscribe on the SchedulerProvider's io scheduler. Captcha calls retry with retryAfterError,
 * while user calls retry with retryAfterTimeout. Sign-in skips both APIs and goes straight to
 * LoginRepository. Registration emits the server's credentials with the entered password filled
 * in.
 */
package io.totalcoin.feature.user.impl.api;

import static io.totalcoin.lib.core.base.support.FormatUtils.sha256;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Single;
import io.totalcoin.feature.auth.api.repository.LoginRepository;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.user.impl.data.CaptchaApi;
import io.totalcoin.feature.user.impl.data.UserApi;
import io.totalcoin.feature.user.impl.model.LoginCredentials;
import io.totalcoin.lib.core.base.analytics.api.AnalyticsTracker;
import io.totalcoin.lib.core.base.analytics.api.InstanceIdProvider;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.CaptchaValidateRequest;
import io.totalcoin.lib.core.base.data.pojo.CaptchaValidateResponse;
import io.totalcoin.lib.core.base.data.pojo.NewCaptchaRequest;
import io.totalcoin.lib.core.base.data.pojo.NewCaptchaResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.AuthRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.UniversalBody;
import io.totalcoin.lib.core.base.data.pojo.dto.UserSession;
import io.totalcoin.lib.core.base.resources.ResourceProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

public class RegistrationRepositoryImpl implements RegistrationRepository {

	private final UserApi api;
	private final CaptchaApi captchaApi;

	private final SchedulerProvider storage;
    private final RetryPolicy network;
	private final ResourceProvider resources;
	private final InstanceIdProvider tracker;
	private final AnalyticsTracker analytics;
	private final LoginRepository login;

    public RegistrationRepositoryImpl(@NonNull UserApi api,
									  @NonNull CaptchaApi captchaApi,
									  @NonNull SchedulerProvider storage,
									  @NonNull RetryPolicy network,
									  @NonNull ResourceProvider resources,
									  @NonNull InstanceIdProvider tracker,
									  @NonNull AnalyticsTracker analytics,
									  @NonNull LoginRepository login) {
		this.api = requireNonNull(api);
		this.captchaApi = requireNonNull(captchaApi);
		this.storage = requireNonNull(storage);
		this.network = requireNonNull(network);
		this.resources = requireNonNull(resources);
		this.tracker = requireNonNull(tracker);
		this.analytics = requireNonNull(analytics);
		this.login = requireNonNull(login);
    }

	@NonNull
    @Override
	public Single<LoginCredentials> register(@NonNull String phone, @NonNull String password, @NonNull String email, @Nullable String referralCode) {
		// The signup request includes the instance id, read from InstanceIdProvider at call time.
		// referralCode may be null and is passed on as is.
		final AuthRequest request = AuthRequest.
				createSignupRequest(tracker.getInstanceId(), referralCode, phone, password,
						email);
		// Derived from the phone alone, so the email and the password have no effect on this
		// value.
		final String sha256hex = deriveWalletKey(phone);

		// doOnError is placed after map and doOnSuccess, so exceptions thrown by extractUser or
		// trackRegistration also reach the log.
		return api.registerUser(sha256hex, request)
				.retryWhen(network::retryAfterTimeout)
				.map(r -> extractUser(password, r)
				)
				.doOnSuccess(credentials -> trackRegistration(phone, credentials))
				.doOnError((Throwable e) ->
						logRegisterError(phone, password, email, referralCode, e)
				)
				.subscribeOn(storage.io());
	}

	@NonNull
	private static LoginCredentials extractUser(@NonNull String password, @NonNull DataResponse<LoginCredentials> r)
			throws Exception {
		// Overwrites the password on the response object, so the emitted credentials hold the
		// password the user typed. If the data object is null, this call throws and the Single
		// fails.
		r.getData().setPassword(password);
		return r.getData();
	}

	private void trackRegistration(@NonNull String phone, LoginCredentials credentials) throws Exception {
		// Reports the phone to analytics as the start of the SMS wait; the credentials are not
		// passed on.
		analytics.onSmsWaitStarted(phone);
	}

	private static void logRegisterError(@NonNull String phone, @NonNull String password, @NonNull String email, @Nullable String referralCode, Throwable e) throws Exception {
		// The phone, email and referral code are attached to the logged exception, and the
		// referral code may be null here.
		CompositeAnalytics.logException("RegistrationRepositoryImpl.register", e, phone, email, referralCode);
	}

	@NonNull
	@Override
	public Single<UserSession> authenticate(@NonNull String email, @NonNull String password,
			@Nullable String captchaValidate) {
		// Delegates through authenticateUser to LoginRepository, so this class adds no retry,
		// logging or scheduler to sign-in.
		return authenticateUser(email, password, captchaValidate);
	}

	@Override
    @NonNull
    public Single<String> resendActivationCode(@NonNull String phone) {
		// Same body and chain as ActivationRepositoryImpl.resendActivationCode, with the phone
		// sent as the login field.
		final UniversalBody body = new UniversalBody.Builder().setLogin(phone).build();

        return api.resendActivationCode(body)
				.retryWhen(network::retryAfterTimeout)
				.map(DataResponse::getData)
				.doOnError(e -> logResendActivationError(phone, e))
				.subscribeOn(storage.io());
    }


	private static void logResendActivationError(@NonNull String phone, Throwable e) throws Exception {
		CompositeAnalytics.logException("ActivationRepositoryImpl.resendActivateCode", e, phone);
	}

	@NonNull
	@Override
	public Single<NewCaptchaResponse> initializeCaptcha(@NonNull String deviceId) {
		// The second constructor argument is a fixed literal, so only the device id changes from
		// call to call.
		final NewCaptchaRequest request = new NewCaptchaRequest(deviceId, "native");

		// Captcha calls go to CaptchaApi and retry through retryAfterError, not through
		// retryAfterTimeout as the user requests do.
		return captchaApi.newCaptcha(request)
				.retryWhen(network::retryAfterError)
				.map(DataResponse::getData)
				.doOnError(e -> logInitializeCaptchaError(deviceId, e))
				.subscribeOn(storage.io());
	}

	private static void logInitializeCaptchaError(@NonNull String deviceId, Throwable e) throws Exception {
		CompositeAnalytics.logException("AuthenticationRepositoryImpl.initializeCaptcha", e, deviceId);
	}

	@NonNull
	@Override
	public Single<CaptchaValidateResponse> validateCaptcha(@NonNull String geeTestChallenge, @NonNull String geeTestValidate, @NonNull String geeTestSecCode) {
		// The three values are forwarded in the order given, wrapped in one request object.
		final CaptchaValidateRequest request = new CaptchaValidateRequest(geeTestChallenge, geeTestValidate, geeTestSecCode);

		return captchaApi.validateCaptcha(request)
				.retryWhen(network::retryAfterError)
				.map(DataResponse::getData)
				.doOnError(e -> logValidateCaptchaError(geeTestChallenge, geeTestValidate, geeTestSecCode, e))
				.subscribeOn(storage.io());
	}

	private static void logValidateCaptchaError(@NonNull String geeTestChallenge, @NonNull String geeTestValidate, @NonNull String geeTestSecCode, Throwable e) throws Exception {
		// All three captcha values are attached to the logged exception, so a failed validation
		// can be matched to its inputs.
		CompositeAnalytics.logException("AuthenticationRepositoryImpl.validateCaptcha", e, geeTestChallenge, geeTestValidate, geeTestSecCode);
	}


	@NonNull
	private String deriveWalletKey(@NonNull String phone) {
		// SHA-256 of the phone followed by a fixed suffix, so the same phone always gives the same
		// value.
		return sha256(phone + "example-app-salt");
	}

	@NonNull
	private Single<UserSession> authenticateUser(@NonNull String email, @NonNull String password,
			@Nullable String captchaValidate) {
		return login.authenticate(email, password, captchaValidate);
	}
}

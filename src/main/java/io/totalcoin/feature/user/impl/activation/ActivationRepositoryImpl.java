/*
 * Sends activation, code confirmation, code resend and password change requests through UserApi
 * and wraps each reply in a Single. Every chain runs in the same order: build the request body,
 * call the API, retry through the RetryPolicy, unwrap DataResponse.getData(), log failures to
 * CompositeAnalytics, and subscribe on the io scheduler from the SchedulerProvider. Activation
 * does more before it emits the user: it records the registration in analytics, updates the
 * Support user, and then signs in through LoginRepository.
 */
package io.totalcoin.feature.user.impl.activation;

import static io.totalcoin.lib.core.base.support.FormatUtils.sha256;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import androidx.annotation.NonNull;

import io.reactivex.Single;
import io.totalcoin.feature.auth.api.repository.LoginRepository;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.support.api.Support;
import io.totalcoin.feature.user.impl.data.UserApi;
import io.totalcoin.feature.user.impl.model.LoginData;
import io.totalcoin.lib.core.base.analytics.api.AnalyticsTracker;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.data.pojo.dto.AuthRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.UniversalBody;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import java.util.UUID;

public class ActivationRepositoryImpl implements ActivationRepository {

	private final UserApi api;
	private final SchedulerProvider storage;
	private final RetryPolicy network;
	private final Support session;
	private final AnalyticsTracker analytics;
	private final LoginRepository signIn;

    public ActivationRepositoryImpl(@NonNull UserApi api,
									@NonNull SchedulerProvider storage,
									@NonNull RetryPolicy network,
									@NonNull Support session,
									@NonNull AnalyticsTracker analytics,
									@NonNull LoginRepository signIn) {
		this.api = requireNonNull(api);
		this.storage = requireNonNull(storage);
		this.network = requireNonNull(network);
		this.session = requireNonNull(session);
		this.analytics = requireNonNull(analytics);
		this.signIn = requireNonNull(signIn);
    }

	@NonNull
    @Override
	public Single<User> activate(@NonNull String login, @NonNull String password, @NonNull String smsCode) {
		// The password reset request carries the login, the code and the password, plus a new
		// random UUID generated on every call.
		final AuthRequest request = AuthRequest.
				createPasswordResetRequest(login, smsCode, password, UUID.randomUUID().toString());
		// The first API argument is the SHA-256 hex of the login with a fixed suffix appended.
		// RegistrationRepositoryImpl.deriveWalletKey derives its value from the phone the same
		// way.
		final String sha256hex = sha256(login + "example-app-salt");

		// retryWhen sits right after the API call, so a retry resubscribes only that request, and
		// a sign-in failure is not retried here. doOnSuccess comes before flatMap, so analytics
		// and the session update run even if sign-in then fails. doOnError comes after flatMap, so
		// it logs failures from the API, from onActivated and from sign-in alike.
		return api.activate(sha256hex, request)
				.retryWhen(network::retryAfterTimeout)
				.map((DataResponse<User> r) -> r.getData()
				)
				.doOnSuccess(this::onActivated)
				// The activated user is signed in with the same login and password: the session is stored.
				.flatMap(user -> signIn.authenticate(login, password, null).map(signedIn -> user))
				.doOnError((Throwable e) ->
						logActivateError(login, password, smsCode, e)
				)
				.subscribeOn(storage.io());
	}

	/**
	 * Side effects of a successful activation. If either call throws, the Single becomes an error
	 * that the later doOnError logs.
	 */
	private void onActivated(User user) throws Exception {
		analytics.onRegistration(user);
		session.updateUserIfInitialized();
	}

	/**
	 * Only the login is attached to the logged exception, under a fixed method tag.
	 */
	private static void logActivateError(@NonNull String login, @NonNull String password, @NonNull String smsCode, Throwable e) throws Exception {
		CompositeAnalytics.logException("ActivationRepositoryImpl.activate", e, login);
	}

	@NonNull
	@Override
	public Single<LoginData> confirmCode(@NonNull String login, @NonNull String smsCode) {
		// Unlike activate, this request carries only the login and the code, and no hashed
		// argument is sent.
		final AuthRequest request = AuthRequest.createWithCode(login, smsCode);

		return api.resetPasswordToken(request)
				.retryWhen(network::retryAfterTimeout)
				.map((DataResponse<LoginData> r) -> r.getData())
				.doOnSuccess(this::onCodeConfirmed)
				.doOnError((Throwable e) ->
						logConfirmCodeError(login, smsCode, e)
				)
				.subscribeOn(storage.io());
	}

	private void onCodeConfirmed(LoginData data) throws Exception {
		// The login reported to analytics comes from the server's LoginData, not from the login
		// argument.
		analytics.onPasswordReset(data.getLogin());
	}

	private static void logConfirmCodeError(@NonNull String login, @NonNull String smsCode, Throwable e) throws Exception {
		CompositeAnalytics.logException("ActivationRepositoryImpl.confirmCode", e, login);
	}

	@Override
    @NonNull
    public Single<String> resendActivationCode(@NonNull String login) {
		// The body holds only the login, and the Single emits the string in the response's data
		// field.
		final UniversalBody body = new UniversalBody.Builder().setLogin(login).build();

        return api.resendActivationCode(body)
				.retryWhen(network::retryAfterTimeout)
				.map(DataResponse::getData)
				.doOnError(e -> logResendActivationError(login, e))
				.subscribeOn(storage.io());
    }

	private static void logResendActivationError(@NonNull String login, Throwable e) throws Exception {
		CompositeAnalytics.logException("ActivationRepositoryImpl.resendActivateCode", e, login);
	}

	@NonNull
	@Override
	public Single<String> changePassword(@NonNull String phone) {
		// Same shape as resendActivationCode: the phone is sent as the login field, and the
		// response's data string is emitted.
		final UniversalBody body = new UniversalBody.Builder().setLogin(phone).build();

		return api.changePassword(body)
				.retryWhen(network::retryAfterTimeout)
				.map(DataResponse::getData)
				.doOnError(e -> logChangePasswordError(phone, e))
				.subscribeOn(storage.io());
	}

	private static void logChangePasswordError(@NonNull String phone, Throwable e) throws Exception {
		CompositeAnalytics.logException("ActivationRepositoryImpl.resentRecoveryPassword", e, phone);
	}
}

/*
 * Declares the registration operations as RxJava Singles. They cover signup with an optional
 * referral code, activation code resend and sign-in. They also cover two captcha steps: creating a
 * challenge for a device id, then validating the challenge, validate and seccode values.
 */
package io.totalcoin.feature.user.impl.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.CaptchaValidateResponse;
import io.totalcoin.lib.core.base.data.pojo.NewCaptchaResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.UserSession;
import io.totalcoin.feature.user.impl.model.LoginCredentials;

/**
 * Responsible for registration requests
 */
public interface RegistrationRepository {
	@NonNull
	Single<LoginCredentials> register(@NonNull String phone, @NonNull String password, @NonNull String email, @Nullable String referralCode);
	@NonNull
	Single<String> resendActivationCode(@NonNull String phone);
	/**
	 * The implementation treats the third argument as an optional captcha value and passes it on
	 * to LoginRepository unchanged.
	 */
	@NonNull
	Single<UserSession> authenticate(@NonNull String phone, @NonNull String password, @NonNull String smsCode);

	@NonNull
	Single<NewCaptchaResponse> initializeCaptcha(@NonNull String deviceId);

	@NonNull
	Single<CaptchaValidateResponse> validateCaptcha(@NonNull String geeTestChallenge, @NonNull String geeTestValidate, @NonNull String geeTestSecCode);

}

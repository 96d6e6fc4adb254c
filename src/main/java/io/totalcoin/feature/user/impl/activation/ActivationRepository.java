/*
 * Declares the account activation operations as RxJava Singles: activating an account with an SMS
 * code, confirming a code to get login data, and requesting a new activation code or a password
 * change.
 */
package io.totalcoin.feature.user.impl.activation;

import androidx.annotation.NonNull;

import io.reactivex.Single;
import io.totalcoin.feature.user.impl.model.LoginData;
import io.totalcoin.lib.core.base.data.pojo.User;

/**
 * Responsible for account activation-related requests
 */
public interface ActivationRepository {
	@NonNull
	Single<User> activate(String phone, String password, String smsCode);
	@NonNull
	Single<LoginData> confirmCode(String login, String smsCode);
	@NonNull
	Single<String> resendActivationCode(String phone);
	@NonNull
	Single<String> changePassword(String phone);
}

/*
 * Declares reactive calls used around a password change: request the change for a login, create a
 * captcha for a user id, and validate a captcha from its three values.
 */
package io.totalcoin.feature.more.impl.changepassword;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.CaptchaValidateResponse;
import io.totalcoin.lib.core.base.data.pojo.NewCaptchaResponse;

public interface ChangePasswordRepository {
    Completable changePassword(String login);

    Single<CaptchaValidateResponse> validateCaptcha(String challenge, String validate, String seccode);

    Single<NewCaptchaResponse> initializeCaptcha(String userId);
}

/*
 * Data operations for password recovery, each returning a Single: request a reset for a phone
 * number, start a captcha for a user, and validate a solved captcha.
 */
package io.totalcoin.feature.user.impl.recovery;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.CaptchaValidateResponse;
import io.totalcoin.lib.core.base.data.pojo.NewCaptchaResponse;

public interface RecoveryRepository {

    Single<String> recoverPassword(String phoneNumber);

    Single<NewCaptchaResponse> initializeCaptcha(String phoneNumber);

    Single<CaptchaValidateResponse> validateCaptcha(String challenge, String seccode, String validate);
}

package io.totalcoin.feature.user.impl.recovery;

import io.reactivex.s;
import io.totalcoin.lib.core.base.data.pojo.CaptchaValidateResponse;
import io.totalcoin.lib.core.base.data.pojo.NewCaptchaResponse;

/**
 * Recovery calls keyed by phone number: requesting a password reset, and setting up and checking a
 * captcha.
 */
public interface RecoveryRepository {

    s<String> recoverPassword(String phoneNumber);

    s<NewCaptchaResponse> initializeCaptcha(String phoneNumber);

    s<CaptchaValidateResponse> validateCaptcha(String challenge, String seccode, String validate);
}

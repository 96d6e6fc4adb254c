package io.totalcoin.feature.more.impl.changepassword;

import io.reactivex.b_2;
import io.reactivex.s;
import io.totalcoin.lib.core.base.data.pojo.CaptchaValidateResponse;
import io.totalcoin.lib.core.base.data.pojo.NewCaptchaResponse;

/**
 * Groups the password change with the captcha setup and validation calls.
 */
public interface ChangePasswordRepository {
    b_2 changePassword(String password);

    s<CaptchaValidateResponse> validateCaptcha(String challenge, String validate, String seccode);

    s<NewCaptchaResponse> initializeCaptcha(String userId);
}

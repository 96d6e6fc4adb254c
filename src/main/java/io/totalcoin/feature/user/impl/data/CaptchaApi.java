/*
 * Retrofit declarations for the two captcha calls. Each is a POST whose path is resolved against
 * the Retrofit base URL. Each result arrives as a Single holding a DataResponse wrapper, which
 * callers unwrap with getData.
 */
package io.totalcoin.feature.user.impl.data;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.CaptchaValidateRequest;
import io.totalcoin.lib.core.base.data.pojo.CaptchaValidateResponse;
import io.totalcoin.lib.core.base.data.pojo.NewCaptchaRequest;
import io.totalcoin.lib.core.base.data.pojo.NewCaptchaResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CaptchaApi {

    @POST("new")
    Single<DataResponse<NewCaptchaResponse>>
    newCaptcha(@Body NewCaptchaRequest request);

    @POST("validate")
    Single<DataResponse<CaptchaValidateResponse>>
    validateCaptcha(@Body CaptchaValidateRequest request);
}

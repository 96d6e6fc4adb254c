package io.zalsarix.feature.captcha.impl.data.remote

import di.CaptchaNewRequest
import di.CaptchaNewResponse
import di.CaptchaValidateRequest
import di.CaptchaValidateResponse
import io.reactivex.rxjava3.core.Single
import op.DataResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Api брокера для капчи
 */
interface CaptchaBrokerRemoteApi {

    /**
     * Метод чтобы получить новую капчу
     */
    @POST("api/v1/captcha/new")
    fun newCaptcha(@Body newCaptchaRequest: CaptchaNewRequest):
            Single<DataResponse<CaptchaNewResponse>>

    /**
     * Метод чтобы проверить капчу
     */
    @POST("api/v1/captcha/validate")
    fun validateCaptcha(@Body captchaValidateRequest: CaptchaValidateRequest):
            Single<DataResponse<CaptchaValidateResponse>>

}

/*
 * Declares the Retrofit endpoints for requesting a new captcha and validating an answer. Each is a
 * POST whose relative path resolves against the base URL of the Retrofit instance that creates it.
 */
package io.totalcoin.feature.more.impl.data

import io.reactivex.Single
import io.totalcoin.lib.core.base.data.pojo.CaptchaValidateRequest
import io.totalcoin.lib.core.base.data.pojo.CaptchaValidateResponse
import io.totalcoin.lib.core.base.data.pojo.NewCaptchaRequest
import io.totalcoin.lib.core.base.data.pojo.NewCaptchaResponse
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface MoreCaptchaApi {

    @POST("new")
    fun newCaptcha(@Body request: NewCaptchaRequest): Single<DataResponse<NewCaptchaResponse>>

    @POST("validate")
    fun validateCaptcha(@Body request: CaptchaValidateRequest): Single<DataResponse<CaptchaValidateResponse>>
}

/*
 * Retrofit endpoints for account actions. They fetch countries, resend an activation code, confirm
 * a password reset and request one, each taking a JSON body where needed.
 */
package io.zalsarix.feature.user.impl.data.remote

import io.zalsarix.feature.user.impl.models.PasswordResetInfo
import io.zalsarix.feature.user.impl.models.body.LoginBody
import io.zalsarix.feature.user.impl.models.body.ResetPasswordBody
import j60.b_2
import j60.u_2
import response.DataResponse
import response.ListResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import country.Country

interface UserBrokerRemoteApi {

    /**
     * The active=true query is fixed in the path, so callers cannot request inactive countries.
     */
    @GET("api/v1/auth/user/countries?active=true")
    fun countries(): u_2<ListResponse<Country>>

    @POST("api/v1/auth/user/reset-activate-code")
    fun resendActivationCode(
        @Body body: LoginBody
    ): u_2<DataResponse<String>>

    @POST("api/v1/auth/user/reset-password-confirm")
    fun resetPasswordToken(
        @Body body: ResetPasswordBody
    ): u_2<DataResponse<PasswordResetInfo>>

    /**
     * Despite its name, this sends the login body to the reset-password-request endpoint.
     */
    @POST("api/v1/auth/user/reset-password-request")
    fun changePassword(
        @Body body: LoginBody
    ): b_2


}

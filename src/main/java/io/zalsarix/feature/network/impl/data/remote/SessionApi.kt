/*
 * Declares the Retrofit endpoints for the account session: registration, activation, password
 * change, login, logout and token-based login. Register, activate and login send an app-key
 * header. Password change, logout and token login do not. Five of the six replies are wrapped in
 * DataResponse; logout returns u_2<Any>.
 */
package io.zalsarix.feature.network.impl.data.remote

import authmodel.ActivateRequest
import authmodel.ChangePasswordRequest
import authmodel.LoginRequest
import authmodel.RegisterRequest
import authmodel.RegisterResponse
import j60.u_2
import apiresponse.AuthenticationResponse
import apiresponse.DataResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface SessionApi {

    @POST("api/v1/auth/user/new")
    fun registerUser(@Header("app-key") appKey: String, @Body body: RegisterRequest): u_2<DataResponse<RegisterResponse>>

    @POST("api/v1/auth/user/activate")
    fun activate(@Header("app-key") appKey: String, @Body body: ActivateRequest): u_2<DataResponse<AuthenticationResponse>>

    @POST("api/v1/auth/user/reset-password-new")
    fun changePassword(@Body body: ChangePasswordRequest): u_2<DataResponse<String>>

    /**
     * Retrofit leaves out the acode header when twoFACode is null, so this one call serves logins
     * both with and without a second-factor code.
     */
    @POST("api/v1/auth/user/login")
    fun loginUser(@Header("app-key") appKey: String, @Header("acode") twoFACode: String?, @Body body: LoginRequest): u_2<DataResponse<AuthenticationResponse>>

    @POST("api/v1/auth/user/logout")
    fun logout(): u_2<Any>

    @GET("api/v1/auth/user/tokenAuth")
    fun loginByTelegram(
        @Query("t") token: String,
        @Query("locale") locale: String,
        @Query("pushToken") pushToken: String,
        @Query("deviceType") deviceType: Int,
    ): u_2<DataResponse<AuthenticationResponse>>

}

/*
 * Retrofit builds the implementation of these endpoints for reading and updating two-factor
 * settings and for getting, resetting or restoring authenticator keys. The two resetGoogleKeys
 * overloads are told apart by their parameters: one sends only the key, the other sends a login
 * and key to the restore path.
 */
package io.zalsarix.feature.twofa.impl.data.remote

import twofa.GoogleKeys
import twofa.TwoFactorSettings
import j60.b_2
import j60.u_2
import response.DataResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface TwoFaBrokerRemoteApi {
    @POST("api/v1/auth/user/ga/reset")
    fun resetGoogleKeys(
        @Query("key") restoreKey:String
    ): b_2
    @GET("api/v1/auth/user/get-settings")
    fun getTwoFactorAuthenticationSettings(): u_2<DataResponse<TwoFactorSettings>>
    /**
     * The code travels in the acode header, and Retrofit omits that header when twoFACode is null.
     */
    @POST("api/v1/auth/user/update-settings")
    fun setTwoFactorAuthenticationSettings(
        @Header("acode") twoFACode: String?,
        @Body settings: TwoFactorSettings
    ): u_2<DataResponse<TwoFactorSettings>>
    @GET("api/v1/auth/user/ga/keys")
    fun getGoogleKeys(): u_2<DataResponse<GoogleKeys>>
    @POST("api/v1/auth/user/ga/restore")
    fun resetGoogleKeys(
        @Query("login") login: String,
        @Query("key") restoreKey: String
    ): b_2

}

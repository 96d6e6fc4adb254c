/*
 * Declares the single refresh-session-token call, which posts a RefreshSessionTokenRequest and
 * returns a plain Retrofit Call rather than u_2.
 */
package io.zalsarix.feature.network.impl.data.remote

import authmodel.RefreshSessionTokenRequest
import apiresponse.RefreshSessionTokenResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface TokenApi {

    @POST("api/v1/auth/user/refresh-session-token-ex")
    fun refreshToken(@Body request: RefreshSessionTokenRequest): Call<RefreshSessionTokenResponse>
}

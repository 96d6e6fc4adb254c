/*
 * Fetches the active countries through Retrofit, returning the body untyped as Any.
 */
package io.zalsarix.feature.network.impl.data.remote

import retrofit2.Call
import retrofit2.http.GET

interface NetworkGuestCoinBrokerRemoteApi {

    @GET("api/v1/auth/user/countries?active=true")
    fun obtainCountries(): Call<Any>
}

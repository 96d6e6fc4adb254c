/*
 * Retrofit endpoint that lists market coins under the fixed ANDROID path segment, with
 * conversionCurrency sent as a query parameter taken from the caller.
 */
package io.zalsarix.feature.dashboard.impl.data.remote

import async.RemoteCall

import response.ListResponse

import retrofit2.http.GET
import retrofit2.http.Query

import coins.Coin

interface DashboardMarketRemoteApi {
    @GET("api/v1/market/coins/ANDROID")
    fun getBrokerTickers(
        @Query("conversionCurrency") conversionCurrency: String
    ): RemoteCall<ListResponse<Coin>>
}

/*
 * Retrofit endpoint that fetches the list of per-currency colors from a static path.
 */
package io.zalsarix.feature.dashboard.impl.data.remote

import async.RemoteCall

import response.ListResponse

import colors.CurrencyColor

import retrofit2.http.GET

interface DashboardImageRemoteApi {
    @GET("static/colors/currency")
    fun getCryptoColors(): RemoteCall<ListResponse<CurrencyColor>>
}

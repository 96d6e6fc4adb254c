/*
 * Declares the Retrofit endpoints for the dashboard: checking which new wallets are available,
 * creating a wallet, loading the dashboard, and reading or updating wallet settings. Each one
 * returns a RemoteCall that wraps either a ListResponse or a DataResponse, and its path is
 * resolved against the Retrofit base URL.
 */
package io.zalsarix.feature.dashboard.impl.data.remote

import model.AvailableWallet
import model.WalletSettings
import model.WalletSettingsUpdate
import model.Dashboard

import async.RemoteCall

import response.ListResponse
import response.DataResponse

import coins.BitcoinWallet

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface DashboardBrokerRemoteApi {
    @GET("api/v1/wallet/new/available")
    fun availableNewWallets(): RemoteCall<ListResponse<AvailableWallet>>

    @GET("api/v1/dashboard")
    fun getDashboard(
        @Query("conversionCurrency") fiatCurrency: String
    ): RemoteCall<DataResponse<Dashboard>>

    @POST("api/v1/wallet/new/{code}")
    fun createWallet(
        @Path("code") walletCurrencyCode: String
    ): RemoteCall<DataResponse<BitcoinWallet>>


    @GET("api/v1/auth/user/settings/wallet_settings/get")
    fun getSettings(): RemoteCall<DataResponse<WalletSettings>>

    @POST("api/v1/auth/user/settings/wallet_settings/update")
    fun updateSettings(
        @Body data: WalletSettingsUpdate
    ): RemoteCall<DataResponse<WalletSettings>>

}

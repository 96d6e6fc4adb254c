/*
 * Builds UserSettingsRemoteApi on the same cb host as UserRemoteApiProvider, one level deeper
 * under settings/android/.
 */
package io.totalcoin.feature.network.impl.remote

import com.google.gson.Gson
import io.totalcoin.feature.network.api.url.producer.UrlProducer
import io.totalcoin.feature.network.api.remote.UserSettingsRemoteApi
import io.totalcoin.lib.core.base.di.qualifier.UserHttpClient
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object UserSettingsRemoteApiProvider {

    @JvmStatic
    fun create(
        @UserHttpClient userHttpClient: OkHttpClient,
        urlProducer: UrlProducer,
        gson: Gson
    ): UserSettingsRemoteApi {
        val retrofit = Retrofit.Builder()
            .client(userHttpClient)
            .baseUrl("https://${urlProducer.cbHost}/api/${urlProducer.apiVersion}/auth/user/settings/android/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        return retrofit.create(UserSettingsRemoteApi::class.java)
    }
}

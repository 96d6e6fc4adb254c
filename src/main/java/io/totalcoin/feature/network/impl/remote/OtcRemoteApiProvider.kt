/*
 * Builds the Retrofit implementation of OtcRemoteApi for the OTC host, using the injected client,
 * the injected converter and RxJava2 call adapters.
 */
package io.totalcoin.feature.network.impl.remote

import io.totalcoin.feature.network.api.url.producer.UrlProducer
import io.totalcoin.feature.network.api.remote.OtcRemoteApi
import io.totalcoin.lib.core.base.di.qualifier.UserHttpClient
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object OtcRemoteApiProvider {

    @JvmStatic
    fun create(
        @UserHttpClient userHttpClient: OkHttpClient,
        urlProducer: UrlProducer,
        otcConverterFactory: Converter.Factory
    ): OtcRemoteApi {
        val retrofit = Retrofit.Builder()
            .client(userHttpClient)
            .baseUrl("https://${urlProducer.otcHost}/api/${urlProducer.apiVersion}/")
            .addConverterFactory(otcConverterFactory)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        return retrofit.create(OtcRemoteApi::class.java)
    }
}

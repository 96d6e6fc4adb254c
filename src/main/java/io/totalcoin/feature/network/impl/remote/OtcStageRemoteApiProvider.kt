/*
 * Builds OtcStageRemoteApi on the same OTC host and converter as OtcRemoteApiProvider. The only
 * difference is an extra stage path segment.
 */
package io.totalcoin.feature.network.impl.remote

import io.totalcoin.feature.network.api.url.producer.UrlProducer
import io.totalcoin.feature.network.api.remote.OtcStageRemoteApi
import io.totalcoin.lib.core.base.di.qualifier.UserHttpClient
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object OtcStageRemoteApiProvider {

    @JvmStatic
    fun create(
        @UserHttpClient userHttpClient: OkHttpClient,
        urlProducer: UrlProducer,
        otcConverterFactory: Converter.Factory
    ): OtcStageRemoteApi {
        val retrofit = Retrofit.Builder()
            .client(userHttpClient)
            .baseUrl("https://${urlProducer.otcHost}/api/${urlProducer.apiVersion}/stage/")
            .addConverterFactory(otcConverterFactory)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        return retrofit.create(OtcStageRemoteApi::class.java)
    }
}

/*
 * Builds SystemMessagesApi against a complete base URL taken from UrlProducer, and decodes bodies
 * with the injected Gson instance.
 */
package io.totalcoin.feature.network.impl.remote

import com.google.gson.Gson
import io.totalcoin.feature.network.api.url.producer.UrlProducer
import io.totalcoin.feature.network.api.remote.SystemMessagesApi
import io.totalcoin.lib.core.base.di.qualifier.UserHttpClient
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object SystemMessagesApiProvider {

    @JvmStatic
    fun create(
        @UserHttpClient userHttpClient: OkHttpClient,
        urlProducer: UrlProducer,
        gson: Gson
    ): SystemMessagesApi {
        val retrofit = Retrofit.Builder()
            .client(userHttpClient)
            .baseUrl(urlProducer.noticeUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        // Each call to create builds a new Retrofit instance, since this object caches nothing.
        return retrofit.create(SystemMessagesApi::class.java)
    }
}

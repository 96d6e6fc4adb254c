package io.totalcoin.feature.network.api.di;

import com.google.gson.f;

import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.network.api.data.OtcHttpConverter;
import io.totalcoin.feature.network.api.remote.OtcRemoteApi;
import io.totalcoin.feature.network.api.remote.OtcStageRemoteApi;
import io.totalcoin.feature.network.api.remote.SystemMessagesApi;
import io.totalcoin.feature.network.api.remote.UserRemoteApi;
import io.totalcoin.feature.network.api.remote.UserSettingsRemoteApi;
import io.totalcoin.lib.core.base.di.qualifier.GuestHttpClient;
import io.totalcoin.lib.core.base.di.qualifier.ImageHttpClient;
import io.totalcoin.lib.core.base.di.qualifier.UserHttpClient;

import okhttp3.OkHttpClient;

import retrofit2.e;

/**
 * Dependencies exported by the network feature. Where several bindings share a type, the qualifier
 * on the method tells them apart.
 */
public interface NetworkComponent {

    f getGson();

    UrlProducer getUrlProducer();

    @OtcHttpConverter
    e.a_2 getConverterFactory();

    RetryPolicy getRequestRepeater();

    @Deprecated
    UserRemoteApi getUserRemoteApi();

    @Deprecated
    OtcRemoteApi getOtcRemoteApi();

    @Deprecated
    OtcStageRemoteApi getOtcStageRemoteApi();

    SystemMessagesApi getSystemMessagesApi();

    UserSettingsRemoteApi getUserSettingsRemoteApi();

    /**
     * These three OkHttpClient bindings differ only by qualifier, and the qualifier at the
     * injection site picks which one is used.
     */
    @GuestHttpClient
    OkHttpClient getGuestHttpClient();

    @UserHttpClient
    OkHttpClient getUserHttpClient();

    @ImageHttpClient
    OkHttpClient getImageHttpClient();
}

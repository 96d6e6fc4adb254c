package io.totalcoin.feature.network.api.di;

import com.google.gson.Gson;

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

import retrofit2.Converter;

/**
 * Dependencies exported by the network feature. Where several bindings share a type, the qualifier
 * on the method tells them apart.
 * <p>
 * impl.di.NetworkComponent is the Dagger form of this same component, and callers also name it
 * NetworkApi. Getter names callers used for the same bindings: getEndpoints()/getServerConfig()/
 * getEnvironment()/urlProducer() = getUrlProducer(); getHttpClient()/getOkHttpClient() =
 * getUserHttpClient(); getCaptchaHttpClient() = getGuestHttpClient(); getNetworkHelper()/
 * requestRepeater()/getCredentials()/getSessionStorage() = getRequestRepeater();
 * converterFactory() = getConverterFactory().
 */
public interface NetworkComponent {

    Gson getGson();

    UrlProducer getUrlProducer();

    @OtcHttpConverter
    Converter.Factory getConverterFactory();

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

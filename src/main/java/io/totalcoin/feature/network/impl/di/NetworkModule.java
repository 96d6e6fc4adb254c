/*
 * Declares how each remote API is built. Every method is static and marked @Singleton, so the
 * component caches its result. Each receives the @UserHttpClient-qualified OkHttpClient plus the
 * UrlProducer. The user, user settings and system messages APIs parse with Gson, while the two OTC
 * APIs take the @OtcHttpConverter Converter.Factory instead. The actual construction is delegated
 * to the create method of the matching provider class.
 */
package io.totalcoin.feature.network.impl.di;

import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.network.api.data.OtcHttpConverter;
import io.totalcoin.feature.network.api.remote.OtcRemoteApi;
import io.totalcoin.feature.network.api.remote.OtcStageRemoteApi;
import io.totalcoin.feature.network.api.remote.SystemMessagesApi;
import io.totalcoin.feature.network.api.remote.UserRemoteApi;
import io.totalcoin.feature.network.api.remote.UserSettingsRemoteApi;
import io.totalcoin.feature.network.impl.remote.OtcRemoteApiProvider;
import io.totalcoin.feature.network.impl.remote.OtcStageRemoteApiProvider;
import io.totalcoin.feature.network.impl.remote.SystemMessagesApiProvider;
import io.totalcoin.feature.network.impl.remote.UserRemoteApiProvider;
import io.totalcoin.feature.network.impl.remote.UserSettingsRemoteApiProvider;
import io.totalcoin.lib.core.base.di.qualifier.UserHttpClient;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Converter;

/**
 * The remote API bindings; also named RemoteApiModule.
 */
@Module
public class NetworkModule {

    /**
     * A null return from any of these methods fails at runtime, because the factory classes pass
     * every result through Preconditions.checkNotNull.
     */
    @Provides
    @Singleton
    static UserRemoteApi provideUserRemoteApi(final @UserHttpClient OkHttpClient client, final UrlProducer urlProducer, final Gson gson) {
        return UserRemoteApiProvider.create(client, urlProducer, gson);
    }

    @Provides
    @Singleton
    static UserSettingsRemoteApi provideUserSettingsRemoteApi(final @UserHttpClient OkHttpClient client, final UrlProducer urlProducer, final Gson gson) {
        return UserSettingsRemoteApiProvider.create(client, urlProducer, gson);
    }

    @Provides
    @Singleton
    static SystemMessagesApi provideSystemMessagesApi(final @UserHttpClient OkHttpClient client, final UrlProducer urlProducer, final Gson gson) {
        return SystemMessagesApiProvider.create(client, urlProducer, gson);
    }


    /**
     * Takes a converter factory rather than Gson, so responses pass through whatever unwrapping
     * that converter applies.
     */
    @Provides
    @Singleton
    static OtcRemoteApi provideOtcRemoteApi(final @UserHttpClient OkHttpClient client, final UrlProducer urlProducer, final @OtcHttpConverter Converter.Factory converterFactory) {
        return OtcRemoteApiProvider.create(client, urlProducer, converterFactory);
    }

    /**
     * Built the same way as the OTC API, with the same client and converter.
     */
    @Provides
    @Singleton
    static OtcStageRemoteApi provideOtcStageRemoteApi(final @UserHttpClient OkHttpClient client, final UrlProducer urlProducer, final @OtcHttpConverter Converter.Factory converterFactory) {
        return OtcStageRemoteApiProvider.create(client, urlProducer, converterFactory);
    }
}

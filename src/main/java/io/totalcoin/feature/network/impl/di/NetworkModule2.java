/*
 * Dagger module for the network layer. It provides one Gson with custom deserializers, a
 * UrlProducer, a converter built on that Gson, a retry policy, five qualified interceptors, and
 * three OkHttpClients that differ in their interceptor chains and timeouts. The client methods
 * receive the interceptors by qualifier, and the factory classes in this package call these static
 * methods directly. Every binding here is @Singleton.
 */
package io.totalcoin.feature.network.impl.di;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.data.OtcHttpConverter;
import io.totalcoin.feature.network.api.remote.UserRemoteApi;
import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.network.impl.RequestRepeaterImpl;
import io.totalcoin.feature.network.impl.UrlProducerImpl;
import io.totalcoin.feature.network.impl.di.interceptors.ErrorAccessInterceptor;
import io.totalcoin.feature.network.impl.di.interceptors.LanguageAccessInterceptor;
import io.totalcoin.feature.network.impl.di.interceptors.LogAccessInterceptor;
import io.totalcoin.feature.network.impl.di.interceptors.TokenAccessInterceptor;
import io.totalcoin.feature.network.impl.di.interceptors.VersionAccessInterceptor;
import io.totalcoin.feature.network.impl.interceptor.AuthInterceptor;
import io.totalcoin.feature.network.impl.interceptor.ErrorInterceptor;
import io.totalcoin.feature.network.impl.interceptor.LocaleInterceptor;
import io.totalcoin.feature.network.impl.interceptor.VersionInterceptor;
import io.totalcoin.feature.network.impl.retrofit.ApiResponseConverterFactory;
import io.totalcoin.lib.core.base.analytics.api.InstanceIdProvider;
import io.totalcoin.lib.core.base.locale.LocaleStore;
import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.base.data.pojo.Country;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;
import io.totalcoin.lib.core.base.data.pojo.ReviewData;
import io.totalcoin.lib.core.base.data.pojo.Summary;
import io.totalcoin.lib.core.base.data.pojo.SystemMessage;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.dto.SessionTokenResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.UpdateUserResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.UserSession;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcMessage;
import io.totalcoin.lib.core.base.deserializers.AssetDeserializer;
import io.totalcoin.lib.core.base.deserializers.CountryDeserializer;
import io.totalcoin.lib.core.base.deserializers.CryptoDeserializer;
import io.totalcoin.lib.core.base.deserializers.LoginUserResponseDeserializer;
import io.totalcoin.lib.core.base.deserializers.OrderLimitDeserializer;
import io.totalcoin.lib.core.base.deserializers.OtcMessageDeserializer;
import io.totalcoin.lib.core.base.deserializers.OtcReviewDeserializer;
import io.totalcoin.lib.core.base.deserializers.PortfolioDeserializer;
import io.totalcoin.lib.core.base.deserializers.RefreshSessionTokenResponseDeserializer;
import io.totalcoin.lib.core.base.deserializers.SystemMessageDeserializer;
import io.totalcoin.lib.core.base.deserializers.WalletDeserializer;
import io.totalcoin.lib.core.base.di.qualifier.ApplicationVersionName;
import io.totalcoin.lib.core.base.di.qualifier.GuestHttpClient;
import io.totalcoin.lib.core.base.di.qualifier.ImageHttpClient;
import io.totalcoin.lib.core.base.di.qualifier.UserHttpClient;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.session.SessionStore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;

@Module
public class NetworkModule2 {
    /**
     * The value is in seconds only because every use passes TimeUnit.SECONDS. The guest and user
     * clients wait up to 10 s to connect.
     */
    private static final long DEFAULT_CONNECT_TIMEOUT = 10;
    /**
     * This is the 20 s read limit for the guest and user clients. The image client also uses it
     * for its write and connect timeouts.
     */
    private static final long DEFAULT_READ_TIMEOUT = 20;

    @Provides
    @Singleton
    static Gson provideGson() {
        // Each registration maps one class to its deserializer, twelve in all. Types not listed
        // fall back to Gson's default reflection-based mapping. A new Gson is built on every call.
        return new GsonBuilder()
                .registerTypeAdapter(Crypto.class, new CryptoDeserializer())
                .registerTypeAdapter(UserSession.class, new LoginUserResponseDeserializer())
                .registerTypeAdapter(Asset.class, new AssetDeserializer())
                .registerTypeAdapter(Summary.class, new PortfolioDeserializer())
                .registerTypeAdapter(SessionTokenResponse.class, new RefreshSessionTokenResponseDeserializer())
                .registerTypeAdapter(OrderLimit.class, new OrderLimitDeserializer())
                .registerTypeAdapter(Country.class, new CountryDeserializer())
                .registerTypeAdapter(UpdateUserResponse.class, new UpdateUserResponse.Deserializer())
                .registerTypeAdapter(OtcMessage.class, new OtcMessageDeserializer())
                .registerTypeAdapter(Wallet.class, new WalletDeserializer())
                .registerTypeAdapter(SystemMessage.class, new SystemMessageDeserializer())
                .registerTypeAdapter(ReviewData.class, new OtcReviewDeserializer())
                .create();
    }

    @Provides
    @Singleton
    static UrlProducer provideUrlProducer(SchedulerProvider schedulers) {
        // blockingGet parks the calling thread while UrlProducerImpl is constructed on the IO
        // scheduler. An exception from the constructor is rethrown to the caller; otherwise the
        // Single always emits the new instance.
        return io.reactivex.Single.fromCallable(UrlProducerImpl::new)
                .subscribeOn(schedulers.io())
                .blockingGet();
    }

    @OtcHttpConverter
    @Singleton
    @Provides
    static Converter.Factory provideOtcHttpConverter(Gson gson) {
        // Wraps the injected Gson, so the converter applies the same twelve deserializers. It is
        // bound under @OtcHttpConverter, apart from any unqualified Converter.Factory.
        return new ApiResponseConverterFactory(gson);
    }

    /**
     * Takes UserRemoteApi directly. That API's binding must not require a RetryPolicy, or the
     * graph becomes cyclic.
     */
    @Provides
    @Singleton
    static RetryPolicy provideRetryPolicy(SessionStore sessionStore,
                                                 UserRemoteApi api,
                                                 InstanceIdProvider instanceIdProvider,
                                                 SchedulerProvider schedulers) {
        // The four dependencies are passed straight to RequestRepeaterImpl, in this order.
        return new RequestRepeaterImpl(sessionStore, api, instanceIdProvider, schedulers);
    }

    @Singleton
    @Provides
    @GuestHttpClient
    static OkHttpClient provideGuestHttpClient(@LogAccessInterceptor Interceptor logInterceptor,
                                               @VersionAccessInterceptor Interceptor versionInterceptor,
                                               @ErrorAccessInterceptor Interceptor errorInterceptor,
                                               @LanguageAccessInterceptor Interceptor languageInterceptor) {
        // OkHttp runs application interceptors in the order they are added. On a request, log sees
        // it first and error last; on the way back, error sees the response first and log last.
        // Connect waits 10 s and each read 20 s, and the write timeout stays at OkHttp's default.
        // No token interceptor is added.
        return new OkHttpClient.Builder()
                .addInterceptor(logInterceptor)
                .addInterceptor(versionInterceptor)
                .addInterceptor(languageInterceptor)
                .addInterceptor(errorInterceptor)
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    @Singleton
    @Provides
    @UserHttpClient
    static OkHttpClient provideUserHttpClient(@LogAccessInterceptor Interceptor logInterceptor,
                                              @TokenAccessInterceptor Interceptor tokenInterceptor,
                                              @VersionAccessInterceptor Interceptor versionInterceptor,
                                              @ErrorAccessInterceptor Interceptor errorInterceptor,
                                              @LanguageAccessInterceptor Interceptor languageInterceptor) {

        // This is the guest chain with the token interceptor put ahead of all others. The log,
        // version, language and error interceptors therefore see each request after the token
        // interceptor has handled it, and the response reaches the token interceptor last.
        return new OkHttpClient.Builder()
                .addInterceptor(tokenInterceptor)
                .addInterceptor(logInterceptor)
                .addInterceptor(versionInterceptor)
                .addInterceptor(languageInterceptor)
                .addInterceptor(errorInterceptor)
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    @Singleton
    @Provides
    @ImageHttpClient
    static OkHttpClient provideImageHttpClient(@TokenAccessInterceptor Interceptor interceptor) {

        // At level NONE this logger records nothing. It sits after the token interceptor in the
        // chain.
        final HttpLoggingInterceptor logger = new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.NONE);

        // Connect, read and write all use DEFAULT_READ_TIMEOUT, so each waits up to 20 s, twice
        // the connect limit of the other two clients. Only the token interceptor and this local
        // logger are chained.
        return new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(logger)
                .writeTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    @Singleton
    @LogAccessInterceptor
    @Provides
    static Interceptor provideLogInterceptor() {
        // The guest and user clients both take this interceptor under @LogAccessInterceptor. At
        // level NONE it passes traffic through without logging.
        return new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.NONE);
    }

    @Singleton
    @TokenAccessInterceptor
    @Provides
    static Interceptor provideTokenInterceptor(SessionStore sessionStore) {
        // The user and image clients both take the AuthInterceptor bound here as their first
        // interceptor.
        return new AuthInterceptor(sessionStore);
    }

    @Singleton
    @ErrorAccessInterceptor
    @Provides
    static Interceptor provideErrorHandler(UrlProducer urlProducer) {
        // Added last in the guest and user clients, so it is the nearest of their interceptors to
        // the network.
        return new ErrorInterceptor(urlProducer);
    }

    @Singleton
    @VersionAccessInterceptor
    @Provides
    static Interceptor provideVersionInterceptor(@ApplicationVersionName String version) {
        // The version string comes from the @ApplicationVersionName binding.
        return new VersionInterceptor(version);
    }

    @Singleton
    @LanguageAccessInterceptor
    @Provides
    static Interceptor provideLanguageInterceptor(LocaleStore localeStore) {
        // Added third in the guest client and fourth in the user client.
        return new LocaleInterceptor(localeStore);
    }
}

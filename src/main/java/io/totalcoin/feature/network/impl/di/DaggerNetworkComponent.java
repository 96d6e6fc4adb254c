/*
 * Builds and holds the network object graph for one AppComponent. initialize() turns every binding
 * into a Provider field, and each public getter calls get() on the matching field. Bindings
 * wrapped in DoubleCheck.provider are created on the first get() and then reused for the life of
 * this component, so repeated getter calls return the same client or API instance. The five inner
 * provider classes read values straight from the AppComponent on every call, with no caching.
 * Interceptors feed the HTTP clients, and the remote APIs and the retry policy are built on top of
 * the user client.
 */
package io.totalcoin.feature.network.impl.di;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.network.api.remote.OtcRemoteApi;
import io.totalcoin.feature.network.api.remote.OtcStageRemoteApi;
import io.totalcoin.feature.network.api.remote.SystemMessagesApi;
import io.totalcoin.feature.network.api.remote.UserRemoteApi;
import io.totalcoin.feature.network.api.remote.UserSettingsRemoteApi;
import io.totalcoin.lib.core.base.analytics.api.InstanceIdProvider;
import io.totalcoin.lib.core.base.session.SessionStore;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.locale.LocaleStore;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Converter;

/**
 * Instances come only from builder(), because the constructor is private. Each build() makes a new
 * instance, and its singletons are shared only within that instance.
 */
public final class DaggerNetworkComponent extends NetworkComponent {
  private Provider<Gson> gsonProvider;

  private Provider<UrlProducer> urlProducerProvider;

  private Provider<SchedulerProvider> schedulersProvider;

  private Provider<Converter.Factory> converterFactoryProvider;

  /**
   * Built from the log, token, version, error and language interceptor providers; every remote API
   * bound here uses it.
   */
  private Provider<OkHttpClient> userHttpClientProvider;

  private Provider<RetryPolicy> retryPolicyProvider;

  private Provider<UserRemoteApi> userRemoteApiProvider;

  private Provider<OtcRemoteApi> otcRemoteApiProvider;

  private Provider<OtcStageRemoteApi> otcStageRemoteApiProvider;

  private Provider<SystemMessagesApi> systemMessagesApiProvider;

  private Provider<UserSettingsRemoteApi> userSettingsRemoteApiProvider;

  /**
   * Gets the same interceptors as the user client except the token interceptor.
   */
  private Provider<OkHttpClient> guestHttpClientProvider;

  private Provider<SessionStore> sessionStoreProvider;

  private Provider<Interceptor> logInterceptorProvider;

  private Provider<Interceptor> tokenInterceptorProvider;

  private Provider<String> versionNameProvider;

  private Provider<Interceptor> versionInterceptorProvider;

  private Provider<Interceptor> errorInterceptorProvider;

  private Provider<LocaleStore> localeStoreProvider;

  private Provider<Interceptor> languageInterceptorProvider;

  private Provider<InstanceIdProvider> instanceIdProvider;

  /**
   * Built from the token interceptor alone.
   */
  private Provider<OkHttpClient> imageHttpClientProvider;

  private DaggerNetworkComponent(AppComponent appComponentParam) {
    initialize(appComponentParam);

  }

  public static NetworkComponentBuilder builder() {
    return new NetworkComponentBuilder();
  }

  /**
   * The order of these assignments matters. Each create() call captures the current value of the
   * fields passed to it, so a field must be assigned before any line that hands it on. Moving the
   * userRemoteApiProvider assignment below the retry policy, for example, would give the retry
   * policy a null provider.
   */
  private void initialize(final AppComponent appComponentParam) {
    // DoubleCheck.provider memoizes: the first get() runs the wrapped factory, and later calls
    // return that same object.
    this.gsonProvider = DoubleCheck.provider(GsonFactory.create());
    // This one is not wrapped in DoubleCheck, so every get() asks the AppComponent again.
    this.schedulersProvider = new SchedulersProvider(appComponentParam);
    this.urlProducerProvider = DoubleCheck.provider(UrlProducerFactory.create(schedulersProvider));
    this.converterFactoryProvider = DoubleCheck.provider(ConverterFactory.create(gsonProvider));
    this.sessionStoreProvider = new SessionStoreProvider(appComponentParam);
    this.logInterceptorProvider = DoubleCheck.provider(LogInterceptorFactory.create());
    this.tokenInterceptorProvider = DoubleCheck.provider(TokenInterceptorFactory.create(sessionStoreProvider));
    this.versionNameProvider = new StringProvider(appComponentParam);
    this.versionInterceptorProvider = DoubleCheck.provider(VersionInterceptorFactory.create(versionNameProvider));
    this.errorInterceptorProvider = DoubleCheck.provider(ErrorInterceptorFactory.create(urlProducerProvider));
    this.localeStoreProvider = new LocaleStoreProvider(appComponentParam);
    this.languageInterceptorProvider = DoubleCheck.provider(LanguageInterceptorFactory.create(localeStoreProvider));
    this.userHttpClientProvider = DoubleCheck.provider(UserHttpClientFactory.create(logInterceptorProvider, tokenInterceptorProvider, versionInterceptorProvider, errorInterceptorProvider, languageInterceptorProvider));
    this.userRemoteApiProvider = DoubleCheck.provider(UserRemoteApiFactory.create(userHttpClientProvider, urlProducerProvider, gsonProvider));
    this.instanceIdProvider = new InstanceIdProviderProvider(appComponentParam);
    // Needs the user remote API as well as the session store, instance id and schedulers, so it is
    // assigned only after userRemoteApiProvider.
    this.retryPolicyProvider = DoubleCheck.provider(RetryPolicyFactory.create(sessionStoreProvider, userRemoteApiProvider, instanceIdProvider, schedulersProvider));
    this.otcRemoteApiProvider = DoubleCheck.provider(OtcRemoteApiFactory.create(userHttpClientProvider, urlProducerProvider, converterFactoryProvider));
    this.otcStageRemoteApiProvider = DoubleCheck.provider(OtcStageRemoteApiFactory.create(userHttpClientProvider, urlProducerProvider, converterFactoryProvider));
    this.systemMessagesApiProvider = DoubleCheck.provider(SystemMessagesApiFactory.create(userHttpClientProvider, urlProducerProvider, gsonProvider));
    this.userSettingsRemoteApiProvider = DoubleCheck.provider(UserSettingsRemoteApiFactory.create(userHttpClientProvider, urlProducerProvider, gsonProvider));
    this.guestHttpClientProvider = DoubleCheck.provider(GuestHttpClientFactory.create(logInterceptorProvider, versionInterceptorProvider, errorInterceptorProvider, languageInterceptorProvider));
    this.imageHttpClientProvider = DoubleCheck.provider(ImageHttpClientFactory.create(tokenInterceptorProvider));
  }

  @Override
  public Gson getGson() {
    return gsonProvider.get();
  }

  @Override
  public UrlProducer getUrlProducer() {
    return urlProducerProvider.get();
  }

  @Override
  public Converter.Factory getConverterFactory() {
    return converterFactoryProvider.get();
  }

  /**
   * Exposes the retry policy under the getRequestRepeater name. Like the other getters, it returns
   * the one cached instance.
   */
  @Override
  public RetryPolicy getRequestRepeater() {
    return retryPolicyProvider.get();
  }

  @Override
  public UserRemoteApi getUserRemoteApi() {
    return userRemoteApiProvider.get();
  }

  @Override
  public OtcRemoteApi getOtcRemoteApi() {
    return otcRemoteApiProvider.get();
  }

  @Override
  public OtcStageRemoteApi getOtcStageRemoteApi() {
    return otcStageRemoteApiProvider.get();
  }

  @Override
  public SystemMessagesApi getSystemMessagesApi() {
    return systemMessagesApiProvider.get();
  }

  @Override
  public UserSettingsRemoteApi getUserSettingsRemoteApi() {
    return userSettingsRemoteApiProvider.get();
  }

  @Override
  public OkHttpClient getGuestHttpClient() {
    return guestHttpClientProvider.get();
  }

  @Override
  public OkHttpClient getUserHttpClient() {
    return userHttpClientProvider.get();
  }

  @Override
  public OkHttpClient getImageHttpClient() {
    return imageHttpClientProvider.get();
  }

  /**
   * Collects the single required AppComponent; build() fails if it was never set.
   */
  public static final class NetworkComponentBuilder {
    private AppComponent appComponent;

    private NetworkComponentBuilder() {
    }

    /**
     * The one builder method for the AppComponent (callers also named it initialize).
     */
    public NetworkComponentBuilder appComponent(AppComponent appComponent) {
      // A null argument fails here at once rather than later at build().
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public NetworkComponent build() {
      // checkBuilderRequirement throws an IllegalStateException when appComponent was never
      // supplied.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerNetworkComponent(appComponent);
    }
  }

  /**
   * Supplies the SchedulerProvider from appComponent.getStorage(), read anew on every get().
   */
  private static class SchedulersProvider implements Provider<SchedulerProvider> {
    private final AppComponent appComponent;

    SchedulersProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SchedulerProvider get() {
      // A null from the AppComponent becomes a NullPointerException here instead of reaching a
      // consumer.
      return Preconditions.checkNotNull(appComponent.getStorage(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SessionStoreProvider implements Provider<SessionStore> {
    private final AppComponent appComponent;

    SessionStoreProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SessionStore get() {
      return Preconditions.checkNotNull(appComponent.getUserSession(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Supplies the version name that the version interceptor is built from.
   */
  private static class StringProvider implements Provider<String> {
    private final AppComponent appComponent;

    StringProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public String get() {
      return Preconditions.checkNotNull(appComponent.getVersionName(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Reads the LocaleStore from appComponent.getDispatchers(); the language interceptor is its only
   * user in this graph.
   */
  private static class LocaleStoreProvider implements Provider<LocaleStore> {
    private final AppComponent appComponent;

    LocaleStoreProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public LocaleStore get() {
      return Preconditions.checkNotNull(appComponent.getDispatchers(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Reads the InstanceIdProvider from appComponent.getAnalyticsSender(); only the retry policy
   * takes it.
   */
  private static class InstanceIdProviderProvider implements Provider<InstanceIdProvider> {
    private final AppComponent appComponent;

    InstanceIdProviderProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public InstanceIdProvider get() {
      return Preconditions.checkNotNull(appComponent.getAnalyticsSender(), "Cannot return null from a non-@Nullable component method");
    }
  }
}

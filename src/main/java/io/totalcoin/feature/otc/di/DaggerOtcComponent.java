/*
 * Wires the OTC feature's object graph from an AppComponent and a NetworkComponent. The builder
 * checks that both are set, the constructor runs initialize() once, and initialize() builds a
 * chain of providers. Some are thin adapters that forward to the two parent components; the others
 * are factories for the feature's own repositories, wrapped in DoubleCheck so each object is
 * created on its first get() and reused after that. The public accessors only call get() on those
 * memoized providers, so nothing is built until it is first requested and repeated calls return
 * the same instance. Several repositories share providers, so one UserApi2 and one ExchangeApi
 * serve all their dependents.
 */
package io.totalcoin.feature.otc.di;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.api.ConnectionApi;
import io.totalcoin.feature.coins.api.ExchangeApi;
import io.totalcoin.feature.coins.api.SettingsApi;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.coins.datasource.CoinDataSource;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.network.api.remote.OtcRemoteApi;
import io.totalcoin.feature.network.api.remote.OtcStageRemoteApi;
import io.totalcoin.feature.network.api.remote.SystemMessagesApi;
import io.totalcoin.feature.network.api.remote.UserRemoteApi;
import io.totalcoin.feature.network.api.remote.UserSettingsRemoteApi;
import io.totalcoin.lib.core.base.analytics.api.InstanceIdProvider;
import io.totalcoin.lib.core.base.session.SessionStore;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import javax.inject.Provider;

public final class DaggerOtcComponent extends OtcComponent {
  /**
   * These fields are assigned once in initialize() and not reassigned afterwards. The adapter
   * providers among them are not memoized, so each of their get() calls asks the parent component
   * again.
   */
  private Provider<Integer> versionCodeProvider;

  private Provider<PreferencesStore> coreSettingsProvider;

  private Provider<ApplicationUpdateConfig> remoteConfigProvider;

  private Provider<SchedulerProvider> schedulersProvider;

  private Provider<UserApi2> appInfoRepositoryProvider;

  private Provider<Context> contextProvider;

  private Provider<UserRemoteApi> userApiProvider;

  private Provider<RetryPolicy> retryPolicyProvider;

  private Provider<SessionStore> sessionStoreProvider;

  private Provider<InstanceIdProvider> analyticsApiProvider;

  private Provider<UserSettingsRemoteApi> userSettingsApiProvider;

  /**
   * Memoized ExchangeApi that getExchangeApi() returns and that is also injected into
   * userRepositoryProvider, so both see one instance.
   */
  private Provider<ExchangeApi> userSettingsRepositoryProvider;

  private Provider<TwoFactorApi> userRepositoryProvider;

  private Provider<OtcRemoteApi> otcRemoteApiProvider;

  private Provider<OtcStageRemoteApi> otcStageApiProvider;

  private Provider<CoinApi> otcRepositoryProvider;

  private Provider<SettingsApi> fallbackRepositoryProvider;

  private Provider<SystemMessagesApi> systemMessagesApiProvider;

  private Provider<ConnectionApi> systemMessagesRepositoryProvider;

  private Provider<UrlProducer> urlProducerProvider;

  /**
   * Fully qualified because StompSocket is not imported here; it is memoized, so the component
   * creates one socket.
   */
  private Provider<io.totalcoin.stub.stomp.StompSocket> stompSocketProvider;

  private Provider<Gson> gsonProvider;

  private Provider<CoinDataSource> coinDataSourceProvider;

  /**
   * Private so instances come only from OtcComponentBuilder.build(), which has already checked
   * that both parents are non-null.
   */
  private DaggerOtcComponent(AppComponent coreComponentParam, NetworkComponent networkComponentParam) {

    initialize(coreComponentParam, networkComponentParam);
  }

  public static OtcComponentBuilder builder() {
    return new OtcComponentBuilder();
  }

  /**
   * Assignment order matters: each factory's create() stores the provider objects it is given, so
   * every dependency field must be set before the line that passes it on. A field that is still
   * null would be stored in the factory and cause a NullPointerException on its first get(). Only
   * providers are made here; no service object is built.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AppComponent coreComponentParam, final NetworkComponent networkComponentParam) {
    // Adapters around AppComponent methods; they forward each call and keep no result.
    this.versionCodeProvider = new VersionCodeProvider(coreComponentParam);
    this.coreSettingsProvider = new CoreSettingsProvider(coreComponentParam);
    this.remoteConfigProvider = new RemoteConfigProvider(coreComponentParam);
    this.schedulersProvider = new SchedulersProvider(coreComponentParam);
    // Shared by otcRepositoryProvider and coinDataSourceProvider, so CoinApi and CoinDataSource
    // see the same UserApi2 that getCoinSocket() returns.
    this.appInfoRepositoryProvider = DoubleCheck.provider(AppInfoRepositoryFactory.create(versionCodeProvider, coreSettingsProvider, remoteConfigProvider, schedulersProvider));
    this.contextProvider = new ContextProvider(coreComponentParam);
    // Adapters around NetworkComponent getters, mixed with AppComponent ones in dependency order.
    this.userApiProvider = new UserApiProvider(networkComponentParam);
    this.retryPolicyProvider = new RetryPolicyProvider(networkComponentParam);
    this.sessionStoreProvider = new SessionStoreProvider(coreComponentParam);
    this.analyticsApiProvider = new AnalyticsApiProvider(coreComponentParam);
    this.userSettingsApiProvider = new UserSettingsApiProvider(networkComponentParam);
    // Built before userRepositoryProvider because UserInfoFactory takes it as an input.
    this.userSettingsRepositoryProvider = DoubleCheck.provider(UserSettingsFactory.create(userSettingsApiProvider, retryPolicyProvider, schedulersProvider));
    // Takes the memoized ExchangeApi provider, so the TwoFactorApi repository and getExchangeApi()
    // share one instance. The retry policy and scheduler come through unmemoized adapters.
    this.userRepositoryProvider = DoubleCheck.provider(UserInfoFactory.create(contextProvider, userApiProvider, retryPolicyProvider, sessionStoreProvider, analyticsApiProvider, userSettingsRepositoryProvider, schedulersProvider));
    this.otcRemoteApiProvider = new OtcApiProvider(networkComponentParam);
    this.otcStageApiProvider = new OtcStageApiProvider(networkComponentParam);
    // Its inputs are resolved only on its first get(), which is when the OTC remote and stage APIs
    // are first fetched from NetworkComponent.
    this.otcRepositoryProvider = DoubleCheck.provider(OtcRepositoryFactory.create(otcRemoteApiProvider, otcStageApiProvider, appInfoRepositoryProvider, retryPolicyProvider, schedulersProvider));
    // The factory is one shared stateless instance, so DoubleCheck is what keeps the
    // UserSubjectRepository to one per component.
    this.fallbackRepositoryProvider = DoubleCheck.provider(FallbackRepositoryFactory.create());
    this.systemMessagesApiProvider = new SystemMessagesApiProvider(networkComponentParam);
    this.systemMessagesRepositoryProvider = DoubleCheck.provider(SystemMessagesFactory.create(systemMessagesApiProvider, retryPolicyProvider, schedulersProvider));
    this.urlProducerProvider = new UrlProducerProvider(networkComponentParam);
    // The UrlProducer is used only when the socket is first requested, and that happens through
    // getCoinDataSource() because no accessor returns the socket directly.
    this.stompSocketProvider = DoubleCheck.provider(StompSocketFactory.create(urlProducerProvider));
    this.gsonProvider = new GsonProvider(networkComponentParam);
    // Resolving this binding also builds stompSocketProvider and appInfoRepositoryProvider if they
    // are not built yet.
    this.coinDataSourceProvider = DoubleCheck.provider(CoinDataSourceFactory.create(stompSocketProvider, gsonProvider, appInfoRepositoryProvider, schedulersProvider));
  }

  /**
   * Returns the memoized UserApi2. The first call builds CurrencySettingsRepository from
   * AppComponent's version code, preferences store, remote config and schedulers.
   */
  @Override
  public UserApi2 getCoinSocket() {
    return appInfoRepositoryProvider.get();
  }

  /**
   * The first call also builds the ExchangeApi that getExchangeApi() returns, because it is one of
   * this repository's inputs.
   */
  @Override
  public TwoFactorApi getTwoFactorApi() {
    return userRepositoryProvider.get();
  }

  /**
   * The first call also builds the UserApi2 if getCoinSocket() has not already done so.
   */
  @Override
  public CoinApi getCoinApi() {
    return otcRepositoryProvider.get();
  }

  /**
   * Needs no parent component and returns the same UserSubjectRepository after the first call.
   */
  @Override
  public SettingsApi getSettingsApi() {
    return fallbackRepositoryProvider.get();
  }

  @Override
  public ExchangeApi getExchangeApi() {
    return userSettingsRepositoryProvider.get();
  }

  /**
   * Builds SystemMessagesRepositoryImpl from NetworkComponent's SystemMessagesApi on the first
   * call, then reuses it.
   */
  @Override
  public ConnectionApi getConnectionApi() {
    return systemMessagesRepositoryProvider.get();
  }

  /**
   * The first call builds the socket and then the data source. It fails with NullPointerException
   * if NetworkComponent returns a null UrlProducer or Gson.
   */
  @Override
  public CoinDataSource getCoinDataSource() {
    return coinDataSourceProvider.get();
  }

  /**
   * Collects the two required parent components. The setters reject null at once, and build()
   * throws IllegalStateException if either component was never set.
   */
  public static final class OtcComponentBuilder {
    private AppComponent coreComponent;

    private NetworkComponent networkComponent;

    private OtcComponentBuilder() {
    }

    /**
     * Calling a setter again replaces the earlier value; only the last one reaches build().
     */
    public OtcComponentBuilder setCoreComponent(AppComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public OtcComponentBuilder setNetworkComponent(NetworkComponent networkComponent) {
      this.networkComponent = Preconditions.checkNotNull(networkComponent);
      return this;
    }

    /**
     * Each call creates a new component with its own singletons, so callers that need shared
     * instances must keep the result.
     */
    public OtcComponent build() {
      Preconditions.checkBuilderRequirement(coreComponent, AppComponent.class);
      Preconditions.checkBuilderRequirement(networkComponent, NetworkComponent.class);
      return new DaggerOtcComponent(coreComponent, networkComponent);
    }
  }

  /**
   * The only adapter without checkNotNull: a null version code passes through and fails later,
   * when AppInfoRepositoryFactory calls intValue().
   */
  private static class VersionCodeProvider implements Provider<Integer> {
    private final AppComponent component;

    VersionCodeProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public Integer get() {
      return component.getVersionCode();
    }
  }

  /**
   * Maps the PreferencesStore dependency to AppComponent.getDeviceInfo(); checkNotNull turns a
   * null into a NullPointerException with the given message.
   */
  private static class CoreSettingsProvider implements Provider<PreferencesStore> {
    private final AppComponent component;

    CoreSettingsProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public PreferencesStore get() {
      return Preconditions.checkNotNull(component.getDeviceInfo(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class RemoteConfigProvider implements Provider<ApplicationUpdateConfig> {
    private final AppComponent component;

    RemoteConfigProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public ApplicationUpdateConfig get() {
      return Preconditions.checkNotNull(component.getRemoteConfig(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Maps SchedulerProvider to AppComponent.getStorage(). Each repository here that takes a
   * scheduler receives whatever this returns at the time it is built.
   */
  private static class SchedulersProvider implements Provider<SchedulerProvider> {
    private final AppComponent component;

    SchedulersProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public SchedulerProvider get() {
      return Preconditions.checkNotNull(component.getStorage(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ContextProvider implements Provider<Context> {
    private final AppComponent component;

    ContextProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(component.getApplicationContext(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class UserApiProvider implements Provider<UserRemoteApi> {
    private final NetworkComponent component;

    UserApiProvider(NetworkComponent component) {
      this.component = component;
    }

    @Override
    public UserRemoteApi get() {
      return Preconditions.checkNotNull(component.getUserRemoteApi(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Maps RetryPolicy to NetworkComponent.getRequestRepeater(); it is used by the user, settings,
   * OTC and system-message repositories.
   */
  private static class RetryPolicyProvider implements Provider<RetryPolicy> {
    private final NetworkComponent component;

    RetryPolicyProvider(NetworkComponent component) {
      this.component = component;
    }

    @Override
    public RetryPolicy get() {
      return Preconditions.checkNotNull(component.getRequestRepeater(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SessionStoreProvider implements Provider<SessionStore> {
    private final AppComponent component;

    SessionStoreProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public SessionStore get() {
      return Preconditions.checkNotNull(component.getUserSession(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Maps InstanceIdProvider to AppComponent.getAnalyticsSender(), used only by the TwoFactorApi
   * binding.
   */
  private static class AnalyticsApiProvider implements Provider<InstanceIdProvider> {
    private final AppComponent component;

    AnalyticsApiProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public InstanceIdProvider get() {
      return Preconditions.checkNotNull(component.getAnalyticsSender(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class UserSettingsApiProvider implements Provider<UserSettingsRemoteApi> {
    private final NetworkComponent component;

    UserSettingsApiProvider(NetworkComponent component) {
      this.component = component;
    }

    @Override
    public UserSettingsRemoteApi get() {
      return Preconditions.checkNotNull(component.getUserSettingsRemoteApi(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class OtcApiProvider implements Provider<OtcRemoteApi> {
    private final NetworkComponent component;

    OtcApiProvider(NetworkComponent component) {
      this.component = component;
    }

    @Override
    public OtcRemoteApi get() {
      return Preconditions.checkNotNull(component.getOtcRemoteApi(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class OtcStageApiProvider implements Provider<OtcStageRemoteApi> {
    private final NetworkComponent component;

    OtcStageApiProvider(NetworkComponent component) {
      this.component = component;
    }

    @Override
    public OtcStageRemoteApi get() {
      return Preconditions.checkNotNull(component.getOtcStageRemoteApi(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SystemMessagesApiProvider implements Provider<SystemMessagesApi> {
    private final NetworkComponent component;

    SystemMessagesApiProvider(NetworkComponent component) {
      this.component = component;
    }

    @Override
    public SystemMessagesApi get() {
      return Preconditions.checkNotNull(component.getSystemMessagesApi(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Used only by the socket binding, so getUrlProducer() is called at most once per component.
   */
  private static class UrlProducerProvider implements Provider<UrlProducer> {
    private final NetworkComponent component;

    UrlProducerProvider(NetworkComponent component) {
      this.component = component;
    }

    @Override
    public UrlProducer get() {
      return Preconditions.checkNotNull(component.getUrlProducer(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Used only by the coin data source binding, so Gson is fetched at most once per component.
   */
  private static class GsonProvider implements Provider<Gson> {
    private final NetworkComponent component;

    GsonProvider(NetworkComponent component) {
      this.component = component;
    }

    @Override
    public Gson get() {
      return Preconditions.checkNotNull(component.getGson(), "Cannot return null from a non-@Nullable component method");
    }
  }
}

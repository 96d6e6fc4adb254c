/*
 * Builds the wallet feature's object graph from four parent dependencies: analytics, app, coin
 * repository and network. The builder collects and checks those dependencies, the constructor
 * wires one Provider per binding, and the three accessor methods read from those providers. The
 * launcher, the analytics wrapper and the main presenter are memoized with DoubleCheck, so each is
 * created once per component on first request; every other provider asks its parent dependency
 * again on each get(). Nothing is fetched from the dependencies while wiring, only when an
 * accessor first needs it.
 */
package io.totalcoin.feature.wallet.impl.di2;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.coins.datasource.CoinDataSource;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.wallet.api.navigation.WalletLauncher;
import io.totalcoin.feature.wallet.impl.analytics.WalletAnalytics;
import io.totalcoin.feature.wallet.impl.di.WalletModuleFactory;
import io.totalcoin.feature.wallet.impl.presentation.main.WalletContract;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import okhttp3.OkHttpClient;

public final class DaggerWalletComponent implements WalletComponent {
  /**
   * Memoized; the same launcher is returned for the life of this component.
   */
  private Provider<WalletLauncher> launcherProvider;

  /**
   * Unscoped; reads the tracker from AnalyticsProvider on each get().
   */
  private Provider<AnalyticsTracker> analyticsTrackerProvider;

  /**
   * Memoized wrapper around WalletAnalyticsFactory; it asks analyticsTrackerProvider only the
   * first time.
   */
  private Provider<WalletAnalytics> walletAnalyticsProvider;

  private Provider<UrlProducer> urlProducerProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<com.google.gson.Gson> gsonProvider;

  private Provider<SchedulerProvider> schedulersProvider;

  private Provider<RetryPolicy> retryPolicyProvider;

  private Provider<UserApi2> settingsProvider;

  private Provider<CoinDataSource> coinDataSourceProvider;

  private Provider<PreferencesStore> preferencesStoreProvider;

  /**
   * Memoized; built by WalletModuleFactory from the eight providers above the first time
   * getMainPresenter runs.
   */
  private Provider<WalletContract.WalletView> presenterProvider;

  /**
   * Private: instances come only from DaggerWalletComponentBuilder.build(), which has already
   * checked that all four arguments are set.
   */
  private DaggerWalletComponent(AnalyticsProvider analyticsProviderParam,
      AppComponent appComponentParam, CoinRepository coinRepositoryParam,
      NetworkComponent networkComponentParam) {

    initialize(analyticsProviderParam, appComponentParam, coinRepositoryParam, networkComponentParam);
  }

  public static DaggerWalletComponentBuilder builder() {
    return new DaggerWalletComponentBuilder();
  }

  /**
   * Assignment order matters: each provider must be set before a later factory captures it, since
   * a field still null at that point would be captured as null and fail on first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AnalyticsProvider analyticsProviderParam,
      final AppComponent appComponentParam, final CoinRepository coinRepositoryParam,
      final NetworkComponent networkComponentParam) {
    // WalletLauncherFactory.create() returns a shared stateless factory; DoubleCheck adds the
    // per-component caching.
    this.launcherProvider = DoubleCheck.provider(WalletLauncherFactory.create());
    this.analyticsTrackerProvider = new AnalyticsTrackerProvider(analyticsProviderParam);
    // Must follow the assignment of analyticsTrackerProvider, which the factory keeps and calls
    // later.
    this.walletAnalyticsProvider = DoubleCheck.provider(WalletAnalyticsFactory.create(analyticsTrackerProvider));
    // These eight providers are plain adapters over parent dependencies and create nothing
    // themselves.
    this.urlProducerProvider = new UrlProducerProvider(networkComponentParam);
    this.okHttpClientProvider = new OkHttpClientProvider(networkComponentParam);
    this.gsonProvider = new GsonProvider(networkComponentParam);
    this.schedulersProvider = new SchedulersProvider(appComponentParam);
    this.retryPolicyProvider = new RetryPolicyProvider(networkComponentParam);
    this.settingsProvider = new SettingsProvider(coinRepositoryParam);
    this.coinDataSourceProvider = new CoinDataSourceProvider(coinRepositoryParam);
    this.preferencesStoreProvider = new PreferencesStoreProvider(appComponentParam);
    // Last, because it captures all eight providers; DoubleCheck makes getMainPresenter return the
    // same object on every call.
    this.presenterProvider = DoubleCheck.provider(WalletModuleFactory.create(urlProducerProvider, okHttpClientProvider, gsonProvider, schedulersProvider, retryPolicyProvider, settingsProvider, coinDataSourceProvider, preferencesStoreProvider));
  }

  /**
   * First call creates a WalletNavigatorImpl through WalletModule; later calls return that
   * instance.
   */
  @Override
  public WalletLauncher getLauncher() {
    return launcherProvider.get();
  }

  /**
   * Returns the cached WalletAnalytics; the first call builds a WalletAnalyticsImpl around the
   * tracker fetched at that moment.
   */
  @Override
  public WalletAnalytics getSettings() {
    return walletAnalyticsProvider.get();
  }

  /**
   * Creates the presenter on first call and then returns that same object.
   */
  @Override
  public WalletContract.WalletView getMainPresenter() {
    return presenterProvider.get();
  }

  /**
   * Each nested provider below holds one parent dependency and forwards get() to one of its
   * methods with no caching, so a caller sees whatever the parent returns at that moment.
   */
  private static class UrlProducerProvider implements Provider<UrlProducer> {
    private final NetworkComponent networkComponent;

    UrlProducerProvider(NetworkComponent networkComponent) {
      this.networkComponent = networkComponent;
    }

    @Override
    public UrlProducer get() {
      // A null from the parent throws NullPointerException with this message instead of passing
      // null into the graph.
      return Preconditions.checkNotNull(networkComponent.getUrlProducer(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class OkHttpClientProvider implements Provider<OkHttpClient> {
    private final NetworkComponent networkComponent;

    OkHttpClientProvider(NetworkComponent networkComponent) {
      this.networkComponent = networkComponent;
    }

    @Override
    public OkHttpClient get() {
      return Preconditions.checkNotNull(networkComponent.getUserHttpClient(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class GsonProvider implements Provider<com.google.gson.Gson> {
    private final NetworkComponent networkComponent;

    GsonProvider(NetworkComponent networkComponent) {
      this.networkComponent = networkComponent;
    }

    @Override
    public com.google.gson.Gson get() {
      return Preconditions.checkNotNull(networkComponent.getGson(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SchedulersProvider implements Provider<SchedulerProvider> {
    private final AppComponent appComponent;

    SchedulersProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SchedulerProvider get() {
      // The SchedulerProvider binding is read from AppComponent.getStorage().
      return Preconditions.checkNotNull(appComponent.getStorage(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class RetryPolicyProvider implements Provider<RetryPolicy> {
    private final NetworkComponent networkComponent;

    RetryPolicyProvider(NetworkComponent networkComponent) {
      this.networkComponent = networkComponent;
    }

    @Override
    public RetryPolicy get() {
      return Preconditions.checkNotNull(networkComponent.getRequestRepeater(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SettingsProvider implements Provider<UserApi2> {
    private final CoinRepository coinRepository;

    SettingsProvider(CoinRepository coinRepository) {
      this.coinRepository = coinRepository;
    }

    @Override
    public UserApi2 get() {
      // The UserApi2 binding is read from CoinRepository.getCoinSocket().
      return Preconditions.checkNotNull(coinRepository.getCoinSocket(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class CoinDataSourceProvider implements Provider<CoinDataSource> {
    private final CoinRepository coinRepository;

    CoinDataSourceProvider(CoinRepository coinRepository) {
      this.coinRepository = coinRepository;
    }

    @Override
    public CoinDataSource get() {
      return Preconditions.checkNotNull(coinRepository.getCoinDataSource(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class PreferencesStoreProvider implements Provider<PreferencesStore> {
    private final AppComponent appComponent;

    PreferencesStoreProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public PreferencesStore get() {
      // The PreferencesStore binding is read from AppComponent.getDeviceInfo().
      return Preconditions.checkNotNull(appComponent.getDeviceInfo(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AnalyticsTrackerProvider implements Provider<AnalyticsTracker> {
    private final AnalyticsProvider analyticsProvider;

    AnalyticsTrackerProvider(AnalyticsProvider analyticsProvider) {
      this.analyticsProvider = analyticsProvider;
    }

    @Override
    public AnalyticsTracker get() {
      // Called only when walletAnalyticsProvider first builds its value, since that result is
      // cached.
      return Preconditions.checkNotNull(analyticsProvider.getTracker(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Collects the four dependencies; setters may be called in any order and a later call replaces
   * an earlier value.
   */
  public static final class DaggerWalletComponentBuilder {
    private AnalyticsProvider analyticsProvider;

    private AppComponent appComponent;

    private CoinRepository coinRepository;

    private NetworkComponent networkComponent;

    private DaggerWalletComponentBuilder() {
    }

    /**
     * Null is rejected at once with NullPointerException, so build() can only fail for a setter
     * never called.
     */
    public DaggerWalletComponentBuilder analyticsProvider(AnalyticsProvider analyticsProvider) {
      this.analyticsProvider = Preconditions.checkNotNull(analyticsProvider);
      return this;
    }

    public DaggerWalletComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public DaggerWalletComponentBuilder coinRepository(CoinRepository coinRepository) {
      this.coinRepository = Preconditions.checkNotNull(coinRepository);
      return this;
    }

    public DaggerWalletComponentBuilder networkComponent(NetworkComponent networkComponent) {
      this.networkComponent = Preconditions.checkNotNull(networkComponent);
      return this;
    }

    /**
     * Dependencies are checked in field order; the first unset one throws IllegalStateException
     * naming its class, e.g. omitting networkComponent alone reports NetworkComponent.
     */
    public WalletComponent build() {
      Preconditions.checkBuilderRequirement(analyticsProvider, AnalyticsProvider.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      Preconditions.checkBuilderRequirement(coinRepository, CoinRepository.class);
      Preconditions.checkBuilderRequirement(networkComponent, NetworkComponent.class);
      // A new component per call, so each build() has its own memoized launcher, analytics and
      // presenter.
      return new DaggerWalletComponent(analyticsProvider, appComponent, coinRepository, networkComponent);
    }
  }
}

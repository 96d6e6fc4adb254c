/*
 * Implements AppComponent by linking providers once, at construction. The two builder inputs
 * become instance providers, and the version values and update config are derived from AppInfo.
 * Six FeatureHolder providers are built from the application and those values, and a map of them
 * feeds the FeatureManager. Every provider except the two instance providers and the map is
 * wrapped in DoubleCheck, so each object is created once per component. No holder exists until
 * getCoreComponent() is first called.
 */
package io.totalcoin.wallet.di;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapFactory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.splash.api.component.SplashComponentProvider;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.base.di.AppInfo;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureManager;
import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.lib.core.ui.api.PresenterProvider;
import io.totalcoin.wallet.WalletApplication;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider<WalletApplication> applicationProvider;

  private Provider<Context> contextProvider;

  private Provider<FeatureResolver> coreProvider;

  private Provider<AppInfo> appInfoProvider;

  private Provider<Integer> versionCodeProvider;

  private Provider<String> versionNameProvider;

  private Provider<ApplicationUpdateConfig> remoteConfigProvider;

  private Provider<FeatureHolder> baseDiModuleProvider;

  private Provider<FeatureHolder> uiModuleProvider;

  private Provider<FeatureHolder> networkModuleProvider;

  private Provider<FeatureHolder> otcModuleProvider;

  private Provider<FeatureHolder> splashModuleProvider;

  private Provider<FeatureHolder> analyticsModuleProvider;

  private Provider<Map<Class<?>, FeatureHolder>> moduleMapProvider;

  private Provider<FeatureManager> coreComponentProvider;

  /**
   * Private, so instances come only from build(), which has already checked both arguments for
   * null.
   */
  private DaggerAppComponent(WalletApplication applicationParam, AppInfo appInfoModuleParam) {
    initialize(applicationParam, appInfoModuleParam);
  }

  public static ComponentBuilder builder() {
    return new ComponentBuilderImpl();
  }

  /**
   * Order matters: each provider is created from fields assigned above it, so moving a line ahead
   * of its inputs would hand a still-null field to a create method.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private void initialize(final WalletApplication applicationParam, final AppInfo appInfoModuleParam) {
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // The application instance serves both as the Context and as the FeatureResolver.
    this.contextProvider = DoubleCheck.provider((Provider) applicationProvider);
    // Wraps the same applicationProvider as contextProvider, so both return the one application
    // object. The raw cast skips the compile-time type check.
    this.coreProvider = DoubleCheck.provider((Provider) applicationProvider);
    this.appInfoProvider = InstanceFactory.create(appInfoModuleParam);
    this.versionCodeProvider = DoubleCheck.provider(VersionCodeFactory.create(appInfoProvider));
    this.versionNameProvider = DoubleCheck.provider(VersionNameFactory.create(appInfoProvider));
    this.remoteConfigProvider = DoubleCheck.provider(RemoteConfigFactory.create(appInfoProvider));
    this.baseDiModuleProvider = DoubleCheck.provider(BaseDiModuleFactory.create(contextProvider, coreProvider, versionCodeProvider, versionNameProvider, remoteConfigProvider));
    this.uiModuleProvider = DoubleCheck.provider(UiModuleFactory.create(coreProvider));
    this.networkModuleProvider = DoubleCheck.provider(NetworkImplModuleFactory.create(coreProvider));
    this.otcModuleProvider = DoubleCheck.provider(OtcModuleFactory.create(coreProvider));
    this.splashModuleProvider = DoubleCheck.provider(SplashModuleFactory.create(coreProvider));
    this.analyticsModuleProvider = DoubleCheck.provider(AnalyticsModuleFactory.create(contextProvider, coreProvider));
    // Sized for six entries, matching the six @IntoMap methods. This provider is not cached, but
    // its only reader is the cached manager provider, so the map is built once, and building it
    // creates every holder.
    this.moduleMapProvider = MapFactory.<Class<?>, FeatureHolder>builder(6).put(io.totalcoin.lib.core.base.component.AppComponent.class, baseDiModuleProvider).put(PresenterProvider.class, uiModuleProvider).put(NetworkComponent.class, networkModuleProvider).put(CoinRepository.class, otcModuleProvider).put(SplashComponentProvider.class, splashModuleProvider).put(AnalyticsProvider.class, analyticsModuleProvider).build();
    this.coreComponentProvider = DoubleCheck.provider(CoreComponentFactory.create(moduleMapProvider));
  }

  @Override
  public FeatureManager getCoreComponent() {
    // The first call builds the map, all six holders and the manager. Later calls return the same
    // FeatureManager.
    return coreComponentProvider.get();
  }

  /**
   * Setters reject null at once, and build() throws IllegalStateException if either input was
   * never set.
   */
  private static final class ComponentBuilderImpl implements ComponentBuilder {
    private AppInfo appInfoModule;

    private WalletApplication application;

    @Override
    public ComponentBuilderImpl setAppInfoModule(AppInfo appInfoModule) {
      this.appInfoModule = Preconditions.checkNotNull(appInfoModule);
      return this;
    }

    @Override
    public ComponentBuilderImpl setApplication(WalletApplication application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(application, WalletApplication.class);
      Preconditions.checkBuilderRequirement(appInfoModule, AppInfo.class);
      return new DaggerAppComponent(application, appInfoModule);
    }
  }
}

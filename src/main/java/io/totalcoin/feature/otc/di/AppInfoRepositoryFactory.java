/*
 * Builds the UserApi2 binding for the OTC component by reading four upstream providers and passing
 * their values to OtcModule.provideAppInfoRepository, which returns a CurrencySettingsRepository.
 * get() and provide() read every provider again on each call, so any caching comes from the
 * DoubleCheck wrapper that DaggerOtcComponent places around this factory.
 */
package io.totalcoin.feature.otc.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import javax.inject.Provider;

public final class AppInfoRepositoryFactory implements Factory<UserApi2> {
  private final Provider<Integer> versionCodeProvider;

  private final Provider<PreferencesStore> coreSettingsProvider;

  private final Provider<ApplicationUpdateConfig> remoteConfigProvider;

  private final Provider<SchedulerProvider> schedulersProvider;

  public AppInfoRepositoryFactory(Provider<Integer> versionCodeProvider,
      Provider<PreferencesStore> coreSettingsProvider,
      Provider<ApplicationUpdateConfig> remoteConfigProvider,
      Provider<SchedulerProvider> schedulersProvider) {
    this.versionCodeProvider = versionCodeProvider;
    this.coreSettingsProvider = coreSettingsProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public UserApi2 get() {
    return provide();
  }

  public UserApi2 provide() {
    // intValue() unboxes the version code, so a null Integer from versionCodeProvider would throw
    // NullPointerException here, before the module method runs.
    return proxyProvide(versionCodeProvider.get().intValue(), coreSettingsProvider.get(), remoteConfigProvider.get(), schedulersProvider.get());
  }

  public static AppInfoRepositoryFactory create(Provider<Integer> versionCodeProvider,
      Provider<PreferencesStore> coreSettingsProvider,
      Provider<ApplicationUpdateConfig> remoteConfigProvider,
      Provider<SchedulerProvider> schedulersProvider) {
    return new AppInfoRepositoryFactory(versionCodeProvider, coreSettingsProvider, remoteConfigProvider, schedulersProvider);
  }

  public static UserApi2 proxyProvide(int versionCode, PreferencesStore store,
      ApplicationUpdateConfig updateConfig, SchedulerProvider scheduler) {
    // checkNotNull turns a null result from the module method into a NullPointerException with
    // this message, so callers never receive null.
    return Preconditions.checkNotNull(OtcModule.provideAppInfoRepository(versionCode, store, updateConfig, scheduler), "Cannot return null from a non-@Nullable @Provides method");
  }
}

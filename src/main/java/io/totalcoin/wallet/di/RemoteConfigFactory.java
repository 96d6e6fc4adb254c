/*
 * Supplies the ApplicationUpdateConfig by reading it from AppInfo through
 * BuildInfoModule.provideRemoteConfig. get() fetches the AppInfo each time and throws
 * NullPointerException if the config is null. In this component the base holder is the only
 * consumer, so an AppInfo without a config fails when that holder is first built.
 */
package io.totalcoin.wallet.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.base.di.AppInfo;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;

import javax.inject.Provider;

public final class RemoteConfigFactory implements Factory<ApplicationUpdateConfig> {
  private final Provider<AppInfo> appInfoProvider;

  public RemoteConfigFactory(Provider<AppInfo> appInfoProvider) {
    this.appInfoProvider = appInfoProvider;
  }

  @Override
  public ApplicationUpdateConfig get() {
    return proxyProvideRemoteConfig(appInfoProvider.get());
  }

  public static RemoteConfigFactory create(Provider<AppInfo> appInfoProvider) {
    return new RemoteConfigFactory(appInfoProvider);
  }

  public static ApplicationUpdateConfig proxyProvideRemoteConfig(AppInfo appInfo) {
    return Preconditions.checkNotNull(BuildInfoModule.provideRemoteConfig(appInfo), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies the application version code from AppInfo. The static method returns a primitive int,
 * so there is no null check, and get() boxes the value to Integer to satisfy the Provider
 * interface.
 */
package io.totalcoin.wallet.di;

import dagger.internal.Factory;

import io.totalcoin.lib.core.base.di.AppInfo;

import javax.inject.Provider;

public final class VersionCodeFactory implements Factory<Integer> {
  private final Provider<AppInfo> appInfoProvider;

  public VersionCodeFactory(Provider<AppInfo> appInfoProvider) {
    this.appInfoProvider = appInfoProvider;
  }

  @Override
  public Integer get() {
    return proxyProvideVersionCode(appInfoProvider.get());
  }

  public static VersionCodeFactory create(Provider<AppInfo> appInfoProvider) {
    return new VersionCodeFactory(appInfoProvider);
  }

  public static int proxyProvideVersionCode(AppInfo appInfo) {
    return BuildInfoModule.provideVersionCode(appInfo);
  }
}

/*
 * Supplies the application version name read from AppInfo through BuildInfoModule. Unlike the
 * version code, the value is an object, so the static proxy rejects a null name with
 * NullPointerException. That failure surfaces when the base holder is first built.
 */
package io.totalcoin.wallet.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.base.di.AppInfo;

import javax.inject.Provider;

public final class VersionNameFactory implements Factory<String> {
  private final Provider<AppInfo> appInfoProvider;

  public VersionNameFactory(Provider<AppInfo> appInfoProvider) {
    this.appInfoProvider = appInfoProvider;
  }

  @Override
  public String get() {
    return proxyProvideVersionName(appInfoProvider.get());
  }

  public static VersionNameFactory create(Provider<AppInfo> appInfoProvider) {
    return new VersionNameFactory(appInfoProvider);
  }

  public static String proxyProvideVersionName(AppInfo appInfo) {
    return Preconditions.checkNotNull(BuildInfoModule.provideVersionName(appInfo), "Cannot return null from a non-@Nullable @Provides method");
  }
}

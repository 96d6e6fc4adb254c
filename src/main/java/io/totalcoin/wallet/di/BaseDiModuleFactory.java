/*
 * Builds the base ComponentProvider holder from five inputs. get() reads the Context,
 * FeatureResolver, version code, version name and update config from its providers and hands them,
 * in that order, to AppModule.provideBaseDiModule. A null result becomes a NullPointerException
 * with a fixed message.
 */
package io.totalcoin.wallet.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Provider;

public final class BaseDiModuleFactory implements Factory<FeatureHolder> {
  private final Provider<Context> contextProvider;

  private final Provider<FeatureResolver> coreProvider;

  private final Provider<Integer> versionCodeProvider;

  private final Provider<String> versionNameProvider;

  private final Provider<ApplicationUpdateConfig> remoteConfigProvider;

  public BaseDiModuleFactory(Provider<Context> contextProvider, Provider<FeatureResolver> coreProvider,
      Provider<Integer> versionCodeProvider, Provider<String> versionNameProvider,
      Provider<ApplicationUpdateConfig> remoteConfigProvider) {
    this.contextProvider = contextProvider;
    this.coreProvider = coreProvider;
    this.versionCodeProvider = versionCodeProvider;
    this.versionNameProvider = versionNameProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public FeatureHolder get() {
    // The Integer from versionCodeProvider is unboxed here to match the int parameter, so a null
    // from that provider would throw NullPointerException before the module method runs.
    return proxyProvideBaseDiModule(contextProvider.get(), coreProvider.get(), versionCodeProvider.get(), versionNameProvider.get(), remoteConfigProvider.get());
  }

  public static BaseDiModuleFactory create(Provider<Context> contextProvider,
      Provider<FeatureResolver> coreProvider, Provider<Integer> versionCodeProvider,
      Provider<String> versionNameProvider, Provider<ApplicationUpdateConfig> remoteConfigProvider) {
    // Only stores the five providers; nothing is read from them until get() is called.
    return new BaseDiModuleFactory(contextProvider, coreProvider, versionCodeProvider, versionNameProvider, remoteConfigProvider);
  }

  /**
   * Lets callers build the holder from plain values without providers, with the same null check
   * that get() applies.
   */
  public static FeatureHolder proxyProvideBaseDiModule(Context c, FeatureResolver core,
      int appVersionCode, String appVersionName, ApplicationUpdateConfig applicationUpdateConfig) {
    return Preconditions.checkNotNull(AppModule.provideBaseDiModule(c, core, appVersionCode, appVersionName, applicationUpdateConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}

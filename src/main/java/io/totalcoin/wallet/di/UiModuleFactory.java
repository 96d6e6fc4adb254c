/*
 * Supplies the UI FeatureHolder that AppModule.provideUiModule builds from the FeatureResolver;
 * the component files it in the map under PresenterProvider. get() reads the resolver on each
 * call, and the static proxy throws NullPointerException with a fixed message when the module
 * method returns null.
 */
package io.totalcoin.wallet.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Provider;

public final class UiModuleFactory implements Factory<FeatureHolder> {
  private final Provider<FeatureResolver> coreProvider;

  public UiModuleFactory(Provider<FeatureResolver> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public FeatureHolder get() {
    return proxyProvideUiModule(coreProvider.get());
  }

  public static UiModuleFactory create(Provider<FeatureResolver> coreProvider) {
    return new UiModuleFactory(coreProvider);
  }

  public static FeatureHolder proxyProvideUiModule(FeatureResolver core) {
    return Preconditions.checkNotNull(AppModule.provideUiModule(core), "Cannot return null from a non-@Nullable @Provides method");
  }
}

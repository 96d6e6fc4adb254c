/*
 * Creates the FeatureManager. get() asks its provider for the class-keyed map of FeatureHolder
 * instances, passes it to AppModule.provideComponent, and throws NullPointerException if that
 * returns null. The component wraps this factory in DoubleCheck, so the map is requested and the
 * manager is built only on the first getCoreComponent() call.
 */
package io.totalcoin.wallet.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureManager;

import java.util.Map;

import javax.inject.Provider;

public final class CoreComponentFactory implements Factory<FeatureManager> {
  private final Provider<Map<Class<?>, FeatureHolder>> moduleMapProvider;

  public CoreComponentFactory(Provider<Map<Class<?>, FeatureHolder>> moduleMapProvider) {
    this.moduleMapProvider = moduleMapProvider;
  }

  @Override
  public FeatureManager get() {
    return proxyProvideComponent(moduleMapProvider.get());
  }

  public static CoreComponentFactory create(
      Provider<Map<Class<?>, FeatureHolder>> moduleMapProvider) {
    return new CoreComponentFactory(moduleMapProvider);
  }

  public static FeatureManager proxyProvideComponent(
      Map<Class<?>, FeatureHolder> moduleMap) {
    return Preconditions.checkNotNull(AppModule.provideComponent(moduleMap), "Cannot return null from a non-@Nullable @Provides method");
  }
}

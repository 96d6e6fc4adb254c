/*
 * Supplies the SettingsApi binding, a new UserSubjectRepository from OtcModule on each get().
 * Because it takes no inputs, the factory itself is one shared instance.
 */
package io.totalcoin.feature.otc.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.coins.api.SettingsApi;

public final class FallbackRepositoryFactory implements Factory<SettingsApi> {
  @Override
  public SettingsApi get() {
    return provide();
  }

  public SettingsApi provide() {
    return proxyProvide();
  }

  public static FallbackRepositoryFactory create() {
    return FallbackRepositoryFactory.InstanceHolder.INSTANCE;
  }

  public static SettingsApi proxyProvide() {
    return Preconditions.checkNotNull(OtcModule.provideFallbackRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Holder idiom: the JVM creates INSTANCE once, on first access to this class.
   */
  private static final class InstanceHolder {
    private static final FallbackRepositoryFactory INSTANCE = new FallbackRepositoryFactory();
  }
}

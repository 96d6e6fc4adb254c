package io.totalcoin.lib.core.base.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import javax.inject.Provider;

/**
 * Factory for PreferencesStore. Both providers are resolved on each get(), and
 * PreferencesStore.open is called again every time.
 */
public final class ProvideFileStorageFactory implements Factory<PreferencesStore> {
  private final Provider<Context> contextProvider;

  private final Provider<SchedulerProvider> dependencyProvider;

  public ProvideFileStorageFactory(Provider<Context> contextProvider,
      Provider<SchedulerProvider> dependencyProvider) {
    this.contextProvider = contextProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public PreferencesStore get() {
    return proxyProvideFileStorage(contextProvider.get(), dependencyProvider.get());
  }

  public static ProvideFileStorageFactory create(Provider<Context> contextProvider,
      Provider<SchedulerProvider> dependencyProvider) {
    return new ProvideFileStorageFactory(contextProvider, dependencyProvider);
  }

  /**
   * Static form for callers that already hold both dependencies. A null result throws
   * NullPointerException.
   */
  public static PreferencesStore proxyProvideFileStorage(Context context,
      SchedulerProvider schedulerProvider) {
    return Preconditions.checkNotNull(AppModule.provideFileStorage(context, schedulerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}

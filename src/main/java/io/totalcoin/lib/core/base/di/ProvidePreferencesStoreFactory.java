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
public final class ProvidePreferencesStoreFactory implements Factory<PreferencesStore> {
  private final Provider<Context> contextProvider;

  private final Provider<SchedulerProvider> schedulersProvider;

  public ProvidePreferencesStoreFactory(Provider<Context> contextProvider,
      Provider<SchedulerProvider> schedulersProvider) {
    this.contextProvider = contextProvider;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public PreferencesStore get() {
    return proxyProvidePreferencesStore(contextProvider.get(), schedulersProvider.get());
  }

  public static ProvidePreferencesStoreFactory create(Provider<Context> contextProvider,
      Provider<SchedulerProvider> schedulersProvider) {
    return new ProvidePreferencesStoreFactory(contextProvider, schedulersProvider);
  }

  /**
   * Static form for callers that already hold both dependencies. A null result throws
   * NullPointerException.
   */
  public static PreferencesStore proxyProvidePreferencesStore(Context context,
      SchedulerProvider schedulerProvider) {
    return Preconditions.checkNotNull(AppModule.providePreferencesStore(context, schedulerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}

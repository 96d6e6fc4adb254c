package io.totalcoin.lib.core.base.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.base.locale.LocaleStore;

import javax.inject.Provider;

/**
 * Factory for LocaleStore. Each get() asks the Context provider again and builds a new
 * PreferencesLocaleStore.
 */
public final class ProvideLocaleStoreFactory implements Factory<LocaleStore> {
  private final Provider<Context> contextProvider;

  public ProvideLocaleStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocaleStore get() {
    return proxyProvideLocaleStore(contextProvider.get());
  }

  public static ProvideLocaleStoreFactory create(Provider<Context> contextProvider) {
    return new ProvideLocaleStoreFactory(contextProvider);
  }

  /**
   * Throws NullPointerException if the module method returns null.
   */
  public static LocaleStore proxyProvideLocaleStore(Context context) {
    return Preconditions.checkNotNull(AppModule.provideLocaleStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

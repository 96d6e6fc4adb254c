/*
 * Dagger factory that wraps the LocaleStore from localeProvider in a LocaleInterceptor via
 * NetworkModule2.provideLanguageInterceptor. The store is fetched again, and a new interceptor
 * built, on every get().
 */
package io.totalcoin.feature.network.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.base.locale.LocaleStore;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class LanguageInterceptorFactory implements Factory<Interceptor> {
  private final Provider<LocaleStore> localeProvider;

  public LanguageInterceptorFactory(Provider<LocaleStore> localeProvider) {  
    this.localeProvider = localeProvider;
  }

  @Override
  public Interceptor get() {  
    return provideLanguageInterceptor(localeProvider.get());
  }

  public static LanguageInterceptorFactory create(Provider<LocaleStore> localeProvider) {  
    return new LanguageInterceptorFactory(localeProvider);
  }

  /**
   * Throws a NullPointerException with the message below if the module returns null; otherwise it
   * returns what the module built, unchanged.
   */
  public static Interceptor provideLanguageInterceptor(LocaleStore localeStore) {
    return Preconditions.checkNotNull(NetworkModule2.provideLanguageInterceptor(localeStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

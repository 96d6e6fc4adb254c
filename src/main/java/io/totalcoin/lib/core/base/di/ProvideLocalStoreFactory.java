package io.totalcoin.lib.core.base.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.base.session.SessionStore;

import javax.inject.Provider;

/**
 * Factory for SessionStore. Each get() pulls a PreferencesStore and wraps it in a new
 * SessionStorage.
 */
public final class ProvideLocalStoreFactory implements Factory<SessionStore> {
  private final Provider<PreferencesStore> fileStorageProvider;

  public ProvideLocalStoreFactory(Provider<PreferencesStore> fileStorageProvider) {
    this.fileStorageProvider = fileStorageProvider;
  }

  @Override
  public SessionStore get() {
    return proxyProvideLocalStore(fileStorageProvider.get());
  }

  public static ProvideLocalStoreFactory create(Provider<PreferencesStore> fileStorageProvider) {
    return new ProvideLocalStoreFactory(fileStorageProvider);
  }

  /**
   * A null from the module throws NullPointerException with this message.
   */
  public static SessionStore proxyProvideLocalStore(PreferencesStore preferencesStore) {
    return Preconditions.checkNotNull(AppModule.provideLocalStore(preferencesStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}

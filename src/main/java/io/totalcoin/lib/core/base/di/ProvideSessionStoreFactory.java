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
public final class ProvideSessionStoreFactory implements Factory<SessionStore> {
  private final Provider<PreferencesStore> preferencesStoreProvider;

  public ProvideSessionStoreFactory(Provider<PreferencesStore> preferencesStoreProvider) {
    this.preferencesStoreProvider = preferencesStoreProvider;
  }

  @Override
  public SessionStore get() {
    return proxyProvideSessionStore(preferencesStoreProvider.get());
  }

  public static ProvideSessionStoreFactory create(Provider<PreferencesStore> preferencesStoreProvider) {
    return new ProvideSessionStoreFactory(preferencesStoreProvider);
  }

  /**
   * A null from the module throws NullPointerException with this message.
   */
  public static SessionStore proxyProvideSessionStore(PreferencesStore preferencesStore) {
    return Preconditions.checkNotNull(AppModule.provideSessionStore(preferencesStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}

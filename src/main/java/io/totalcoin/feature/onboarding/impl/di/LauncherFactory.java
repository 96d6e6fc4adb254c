/*
 * Supplies Launcher instances by delegating to LauncherModule.provideLauncher. The factory itself
 * holds no state and is a lazily created singleton.
 */
package io.totalcoin.feature.onboarding.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.onboarding.api.navigation.Launcher;

public final class LauncherFactory implements Factory<Launcher> {
  @Override
  public Launcher get() {
    return createLauncher();
  }

  private static final class Holder {
    /**
     * Holder idiom: the JVM initializes INSTANCE only on the first instance() call, and does so
     * thread-safely.
     */
    private static final LauncherFactory INSTANCE = new LauncherFactory();
  }

  public static LauncherFactory instance() {
    return LauncherFactory.Holder.INSTANCE;
  }

  public static Launcher createLauncher() {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(LauncherModule.provideLauncher(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

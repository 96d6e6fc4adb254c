/*
 * Stateless factory that makes splash launchers by calling the module's static provider; one
 * shared instance is created lazily through the holder class.
 */
package io.totalcoin.feature.splash.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.splash.api.launcher.SplashLauncher;

public final class SplashLauncherFactory implements Factory<SplashLauncher> {
  @Override
  public SplashLauncher get() {
    return provideLauncher();
  }

  public static SplashLauncherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SplashLauncher provideLauncher() {
    // A null from SplashModule makes Preconditions throw a NullPointerException with this message;
    // otherwise each call yields a new launcher.
    return Preconditions.checkNotNull(SplashModule.provideLauncher(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final SplashLauncherFactory INSTANCE = new SplashLauncherFactory();
  }
}

/*
 * Stateless factory that makes two-factor launchers through the module's static provider; one
 * shared instance is created lazily through the holder class.
 */
package io.totalcoin.feature.twofa.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.twofa.api.launcher.TwoFaLauncher;

public final class TwoFaLauncherFactory implements Factory<TwoFaLauncher> {
  @Override
  public TwoFaLauncher get() {
    return provideLauncher();
  }

  public static TwoFaLauncherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TwoFaLauncher provideLauncher() {
    // A null from TwoFaModule makes Preconditions throw a NullPointerException with this message;
    // otherwise each call yields a new launcher.
    return Preconditions.checkNotNull(TwoFaModule.provideLauncher(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final TwoFaLauncherFactory INSTANCE = new TwoFaLauncherFactory();
  }
}

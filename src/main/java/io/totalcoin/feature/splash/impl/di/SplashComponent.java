/*
 * Component for the splash feature that builds and holds its launcher; the builder takes no inputs
 * because the launcher needs no dependencies.
 */
package io.totalcoin.feature.splash.impl.di;

import dagger.internal.DoubleCheck;

import io.totalcoin.feature.splash.api.launcher.SplashLauncher;

import javax.inject.Provider;

public final class SplashComponent implements SplashFeatureComponent {
  private Provider<SplashLauncher> launcherProvider;

  private SplashComponent() {

    initialize();
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize() {
    // DoubleCheck caches the first launcher built, so every getLauncher call on this component
    // returns the same instance.
    this.launcherProvider = DoubleCheck.provider(SplashLauncherFactory.create());
  }

  @Override
  public SplashLauncher getLauncher() {
    return launcherProvider.get();
  }

  public static final class Builder {
    private Builder() {
    }

    public SplashFeatureComponent build() {
      return new SplashComponent();
    }
  }
}

/*
 * Component for the two-factor feature that builds and holds its launcher; the builder takes no
 * inputs because the launcher needs no dependencies.
 */
package io.totalcoin.feature.twofa.impl.di;

import dagger.internal.DoubleCheck;

import io.totalcoin.feature.twofa.api.launcher.TwoFaLauncher;

import javax.inject.Provider;

public final class TwoFaComponent implements TwoFaFeatureComponent {
  private Provider<TwoFaLauncher> launcherProvider;

  private TwoFaComponent() {

    initialize();
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize() {
    // DoubleCheck caches the first launcher built, so every getLauncher call here returns the same
    // instance.
    this.launcherProvider = DoubleCheck.provider(TwoFaLauncherFactory.create());
  }

  @Override
  public TwoFaLauncher getLauncher() {
    return launcherProvider.get();
  }

  public static final class Builder {
    private Builder() {
    }

    public TwoFaFeatureComponent build() {
      return new TwoFaComponent();
    }
  }
}

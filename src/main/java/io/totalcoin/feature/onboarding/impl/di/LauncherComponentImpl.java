/*
 * Implements LauncherComponent: construction wraps LauncherFactory in a DoubleCheck provider, so
 * every getLauncher call returns the one Launcher created on first use.
 */
package io.totalcoin.feature.onboarding.impl.di;

import dagger.internal.DoubleCheck;

import io.totalcoin.feature.onboarding.api.navigation.Launcher;

public final class LauncherComponentImpl implements LauncherComponent {
  private javax.inject.Provider<Launcher> launcherProvider;

  private LauncherComponentImpl() {

    initialize();
  }


  public static Builder builder() {
    return new Builder();
  }

  private void initialize(){

    // DoubleCheck memoizes the factory with locking, so LauncherImpl is built lazily and at most
    // once per component.
    this.launcherProvider = DoubleCheck.provider(LauncherFactory.instance());
  }

  @Override
  public Launcher getLauncher() {
    return launcherProvider.get();
  }

  public static final class Builder {
    private Builder() {
    }

    public LauncherComponent build() {
      return new LauncherComponentImpl();
    }
  }
}

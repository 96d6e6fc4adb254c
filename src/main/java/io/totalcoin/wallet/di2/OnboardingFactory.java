/*
 * Supplies the onboarding FeatureHolder: get pulls the resolver from the provider and hands it to
 * FeatureModule.provideOnboarding. Without its own cache, every get constructs another
 * LauncherFeature, so single-instance use relies on the caller's wrapping.
 */
package io.totalcoin.wallet.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Provider;

public final class OnboardingFactory implements Factory<FeatureHolder> {
  private final Provider<FeatureResolver> coreProvider;

  public OnboardingFactory(Provider<FeatureResolver> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public FeatureHolder get() {
    return provideOnboarding(coreProvider.get());
  }

  public static OnboardingFactory create(Provider<FeatureResolver> coreProvider) {
    return new OnboardingFactory(coreProvider);
  }

  public static FeatureHolder provideOnboarding(FeatureResolver core) {
    // Enforces the non-null contract by throwing NullPointerException with this message.
    return Preconditions.checkNotNull(FeatureModule.provideOnboarding(core), "Cannot return null from a non-@Nullable @Provides method");
  }
}

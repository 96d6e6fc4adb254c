/*
 * Adapts ScannerModule's provider method to Dagger's Factory interface. getInstance returns one
 * shared factory created lazily by the holder class. get runs createNavigator and
 * provideNonNullNavigator, which calls the module and throws with the given message if it returns
 * null. Each get builds a new navigator; caching is done by the DoubleCheck wrapper in
 * DaggerScannerComponent.
 */
package io.totalcoin.feature.scanner.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.scanner.api.navigation.ScannerNavigator;

// @formatter:off
public final class ScannerNavigatorFactory implements Factory<ScannerNavigator> {

  public static ScannerNavigatorFactory getInstance() {
    return ScannerNavigatorFactory.NavigatorFactoryHolder.INSTANCE;
  }

  @Override
  public ScannerNavigator get() {
    return ScannerNavigatorFactory.this.createNavigator();
  }

  public ScannerNavigator createNavigator() {
    return provideNonNullNavigator();
  }

  public static ScannerNavigator provideNonNullNavigator() {
    return Preconditions.checkNotNull(
        io.totalcoin.feature.scanner.impl.di.ScannerModule.provideNavigator(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class NavigatorFactoryHolder {
    private static final ScannerNavigatorFactory INSTANCE = new ScannerNavigatorFactory();
  }

}

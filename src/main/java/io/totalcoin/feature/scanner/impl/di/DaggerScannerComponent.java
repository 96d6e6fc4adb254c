/*
 * Builds the scanner feature's dependency graph: builder().build() creates the component,
 * initialize wraps the shared ScannerNavigatorFactory in DoubleCheck, and getNavigator reads
 * through that provider. DoubleCheck memoizes, so one component returns the same navigator on
 * every call, while each new component makes its own.
 */
package io.totalcoin.feature.scanner.impl.di;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;

import io.totalcoin.feature.scanner.api.navigation.ScannerNavigator;

// @formatter:off
public final class DaggerScannerComponent implements PerFeatureScannerComponent {
  private Provider<ScannerNavigator> navigatorProvider;

  public static ScannerComponentBuilder builder() {
    return new ScannerComponentBuilder();
  }

  private DaggerScannerComponent() {
    initialize();
  }

  @SuppressWarnings("unchecked")
  private void initialize() {
    this.navigatorProvider = DoubleCheck.provider(ScannerNavigatorFactory.getInstance());
  }

  @Override
  public ScannerNavigator getNavigator() {
    return this.navigatorProvider.get();
  }

  public static final class ScannerComponentBuilder {
    private ScannerComponentBuilder() {}

    public PerFeatureScannerComponent build() {
      return new DaggerScannerComponent();
    }
  }
}

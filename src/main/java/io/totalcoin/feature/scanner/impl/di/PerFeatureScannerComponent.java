package io.totalcoin.feature.scanner.impl.di;

import dagger.Component;

import io.totalcoin.feature.scanner.api.component.ScannerComponent;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

/**
 * Dagger component of the scanner feature, exposing {@link ScannerComponent}.
 */

@PerFeature
@Component
public interface PerFeatureScannerComponent extends ScannerComponent {
}

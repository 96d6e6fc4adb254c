/*
 * Supplies the scanner feature's component: the FeatureResolver goes to the superclass, and build
 * creates a new component through the Dagger builder, which needs no dependencies set on it.
 */
package io.totalcoin.feature.scanner.impl.di;

import javax.inject.Singleton;

import io.totalcoin.feature.scanner.api.component.ScannerComponent;
import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.lib.core.feature.SingletonFeatureHolder;

/**
 * {@link ScannerComponentProvider} of {@link ScannerComponent}.
 *
 */
@Singleton
public class ScannerComponentProvider extends SingletonFeatureHolder<ScannerComponent> {

    public ScannerComponentProvider(FeatureResolver featureResolver) {
        super(featureResolver);
    }

    @Override
    protected ScannerComponent build() {
        return DaggerScannerComponent.builder().build();
    }

}

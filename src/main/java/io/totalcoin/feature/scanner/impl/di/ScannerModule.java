/*
 * Declares how the scanner navigator is made: a static provider returning ScannerNavigatorImpl,
 * which ScannerNavigatorFactory calls for each request.
 */
package io.totalcoin.feature.scanner.impl.di;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.scanner.api.navigation.ScannerNavigator;
import io.totalcoin.feature.scanner.impl.navigation.ScannerNavigatorImpl;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@Module
public class ScannerModule {

    @Provides
    @PerFeature
    static ScannerNavigator provideNavigator() {
        return new ScannerNavigatorImpl();
    }

}

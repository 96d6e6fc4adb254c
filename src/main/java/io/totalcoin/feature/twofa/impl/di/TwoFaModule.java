/*
 * Builds the two-factor launcher as a new TwoFAConfirmationNavigatorImpl per provider call; the
 * static provider needs no module instance, and PerFeature scoping keeps one per component.
 */
package io.totalcoin.feature.twofa.impl.di;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.twofa.api.launcher.TwoFaLauncher;
import io.totalcoin.feature.twofa.impl.navigation.TwoFAConfirmationNavigatorImpl;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@Module
public class TwoFaModule {

    @Provides
    @PerFeature
    static TwoFaLauncher provideLauncher() {
        return new TwoFAConfirmationNavigatorImpl();
    }

}

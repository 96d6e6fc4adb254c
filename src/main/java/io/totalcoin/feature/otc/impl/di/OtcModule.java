/*
 * Supplies the feature's two bindings: a navigator backed by OtcSectionLauncher and an analytics
 * object wrapping the given tracker. Both methods create a new object on each call; the
 * @PerFeature scope, enforced by the component's DoubleCheck wrappers, limits them to one per
 * component.
 */
package io.totalcoin.feature.otc.impl.di;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.otc.api.navigation.OtcNavigator;
import io.totalcoin.feature.otc.impl.analytics.OtcAnalytics;
import io.totalcoin.feature.otc.impl.analytics.OtcAnalyticsImpl;
import io.totalcoin.feature.otc.impl.section.OtcSectionLauncher;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@Module
public class OtcModule {

    @Provides
    @PerFeature
    static OtcNavigator provideService() {
        return new OtcSectionLauncher();
    }

    @Provides
    @PerFeature
    static OtcAnalytics provideAdapter(AnalyticsTracker repository) {
        return new OtcAnalyticsImpl(repository);
    }

}

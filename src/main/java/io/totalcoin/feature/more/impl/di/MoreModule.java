/*
 * Declares how the feature's router and promo code tracker are made: a new MoreNavigatorImpl as
 * the MoreRouter, and an AnalyticsPromoCodeTracker wrapped around the given AnalyticsTracker.
 */
package io.totalcoin.feature.more.impl.di;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.more.routing.contract.MoreRouter;
import io.totalcoin.feature.more.impl.promo.AnalyticsPromoCodeTracker;
import io.totalcoin.feature.more.impl.promo.PromoCodeTracker;
import io.totalcoin.feature.more.impl.navigation.MoreNavigatorImpl;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@Module
public class MoreModule {

    @Provides
    static @PerFeature
    MoreRouter provideMoreRepository() {

        // Returns a fresh instance on each call; the single instance per component comes from the
        // DoubleCheck wrapper in MoreComponentImpl.
        return new MoreNavigatorImpl();
    }

    @Provides
    static @PerFeature
    PromoCodeTracker provideUseCase(AnalyticsTracker tracker) {

        return new AnalyticsPromoCodeTracker(tracker);
    }

}

/*
 * Factory that yields a PromoCodeTracker. It keeps a Provider of AnalyticsTracker and, on each
 * get, pulls a tracker and hands it to MoreModule.provideUseCase, checking the result for null.
 */
package io.totalcoin.feature.more.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.more.impl.promo.PromoCodeTracker;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;

@SuppressWarnings("all")
public final class UseCaseFactory implements Factory {

    private final javax.inject.Provider<AnalyticsTracker>
            coreServiceProvider;

    public UseCaseFactory(javax.inject.Provider<AnalyticsTracker> coreServiceProvider) {
        this.coreServiceProvider = coreServiceProvider;
    }

    @Override
    public PromoCodeTracker get() {
        return createUseCase();
    }

    public PromoCodeTracker createUseCase() {

        // Asks the provider on every call, so each get builds a new PromoCodeTracker;
        // MoreComponentImpl wraps this factory in DoubleCheck to keep one.
        return create(coreServiceProvider.get());
    }

    public static UseCaseFactory create(
            javax.inject.Provider<AnalyticsTracker> coreServiceProvider) {
        return new UseCaseFactory(coreServiceProvider);
    }


    /**
     * This create overload is chosen by argument type: given a tracker, it builds the
     * PromoCodeTracker directly instead of returning a factory.
     */
    public static PromoCodeTracker create(AnalyticsTracker coreService) {

        return Preconditions.checkNotNull(
                MoreModule.provideUseCase(coreService),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}

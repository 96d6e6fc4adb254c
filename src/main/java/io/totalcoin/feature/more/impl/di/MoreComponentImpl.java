/*
 * Implements MoreComponent by wiring its own providers. The Builder takes an AnalyticsProvider,
 * and initialize wraps it in CoreProvider before building cached providers for the router and the
 * promo code tracker from RepositoryFactory and UseCaseFactory. getRouter and getUseCase each
 * return one shared instance per component, created on the first call.
 */
package io.totalcoin.feature.more.impl.di;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.totalcoin.feature.more.routing.contract.MoreRouter;
import io.totalcoin.feature.more.impl.promo.PromoCodeTracker;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MoreComponentImpl implements MoreComponent {

    private javax.inject.Provider<MoreRouter> repositoryProvider;
    private javax.inject.Provider<AnalyticsTracker> coreProvider;
    private javax.inject.Provider<PromoCodeTracker> useCaseProvider;

    private MoreComponentImpl(AnalyticsProvider coreModuleParam) {
        initialize(coreModuleParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final AnalyticsProvider coreModuleParam) {

        // Must be assigned before the next two lines, because UseCaseFactory.create captures this
        // provider reference; a null captured here would fail on the first getUseCase. It is not
        // wrapped in DoubleCheck, so every get asks coreModule.getTracker() again.
        this.coreProvider = new CoreProvider(coreModuleParam);

        // DoubleCheck caches the first result, so the router is created once per component on the
        // first getRouter and reused after that.
        this.repositoryProvider = DoubleCheck.provider(RepositoryFactory.create());
        this.useCaseProvider = DoubleCheck.provider(UseCaseFactory.create(coreProvider));
    }

    @Override
    public MoreRouter getRouter() {
        return this.repositoryProvider.get();
    }

    @Override
    public PromoCodeTracker getUseCase() {
        return this.useCaseProvider.get();
    }

    public static final class Builder {

        private AnalyticsProvider coreModule;

        private Builder() {
        }

        public Builder setCoreModule(AnalyticsProvider coreModule) {
            // Rejects null here, so the failure points at the caller rather than at build.
            this.coreModule = Preconditions.checkNotNull(coreModule);
            return this;
        }

        public MoreComponent build() {

            // Fails if setCoreModule was never called.
            Preconditions.checkBuilderRequirement(this.coreModule, AnalyticsProvider.class);
            return new MoreComponentImpl(this.coreModule);
        }
    }

    private static class CoreProvider implements javax.inject.Provider<AnalyticsTracker> {

        private final AnalyticsProvider coreModule;

        CoreProvider(AnalyticsProvider coreModule) {
            this.coreModule = coreModule;
        }

        @Override
        public AnalyticsTracker get() {
            return this.provideCoreService();
        }

        public AnalyticsTracker provideCoreService() {

            // Throws if the AnalyticsProvider returns a null tracker, so a PromoCodeTracker is
            // never built around null.
            return Preconditions.checkNotNull(coreModule.getTracker(), "Cannot return null from a non-@Nullable component method");
        }
    }
}

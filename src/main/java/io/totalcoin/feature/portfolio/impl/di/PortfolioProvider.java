/*
 * Feature holder for the portfolio: build returns getComponent's result, a newly built component,
 * and getComponent is protected, so a subclass can supply a different one.
 */
package io.totalcoin.feature.portfolio.impl.di;

import javax.inject.Singleton;

import io.totalcoin.feature.portfolio.component.PortfolioComponent;
import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.lib.core.feature.SingletonFeatureHolder;

/**
 * Portfolio feature provider.
 */
@Singleton
public class PortfolioProvider extends SingletonFeatureHolder {

    @Override
    protected Object build() {
        return getComponent();
    }

    public PortfolioProvider(FeatureResolver resolver) {
        super(resolver);
    }

    protected PortfolioComponent getComponent() {
        return PortfolioComponentImpl.newBuilder().build();
    }
}

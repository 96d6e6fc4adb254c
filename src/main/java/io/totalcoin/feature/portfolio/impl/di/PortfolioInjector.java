/*
 * Dagger component that exposes PortfolioComponent's launcher, scoped per feature.
 */
package io.totalcoin.feature.portfolio.impl.di;

import dagger.Component;

import io.totalcoin.feature.portfolio.component.PortfolioComponent;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@Component
@PerFeature
public interface PortfolioInjector extends PortfolioComponent {

}

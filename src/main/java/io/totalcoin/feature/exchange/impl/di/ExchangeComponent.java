/*
 * Per-feature scoped component adding no members to the ExchangeComponent it extends.
 */
package io.totalcoin.feature.exchange.impl.di;

import dagger.Component;

import io.totalcoin.lib.core.base.di.scope.PerFeature;

@PerFeature
@Component
public interface ExchangeComponent extends io.totalcoin.feature.exchange.impl.component.ExchangeComponent {

}

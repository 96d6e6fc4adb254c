/*
 * Feature-scoped component that exposes the currency dialog launcher and conversion tracker
 * through CurrencyDialogComponent.
 */
package io.totalcoin.feature.currency.di;

import dagger.Component;

import io.totalcoin.feature.currency.di.api.CurrencyDialogComponent;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@PerFeature
@Component
public interface CurrencyComponent extends CurrencyDialogComponent {
}

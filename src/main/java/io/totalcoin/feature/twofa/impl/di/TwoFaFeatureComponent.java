/*
 * Component interface for the two-factor feature, scoped per feature, exposing only its launcher.
 */
package io.totalcoin.feature.twofa.impl.di;

import dagger.Component;

import io.totalcoin.feature.twofa.api.component.TwoFaComponentProvider;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@PerFeature
@Component
public interface TwoFaFeatureComponent extends TwoFaComponentProvider {
}

/*
 * Declares the feature's Dagger component from OtcModule, needing an AnalyticsProvider;
 * @PerFeature makes the module's scoped objects one per component instance.
 */
package io.totalcoin.feature.otc.impl.di;

import dagger.Component;

import io.totalcoin.feature.otc.impl.component.OtcComponent;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@PerFeature
@Component(modules = OtcModule.class, dependencies = AnalyticsProvider.class)
public interface OtcFeatureComponent extends OtcComponent {

}

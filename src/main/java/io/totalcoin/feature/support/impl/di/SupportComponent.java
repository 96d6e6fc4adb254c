/*
 * Dagger component whose inherited getSupport is implemented by DaggerSupportComponent from an
 * AppComponent.
 */
package io.totalcoin.feature.support.impl.di;

import dagger.Component;

import io.totalcoin.feature.support.api.provider.SupportSource;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@PerFeature
@Component
public interface SupportComponent extends SupportSource {
}

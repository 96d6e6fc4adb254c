/*
 * Dagger component interface for the feature, scoped @PerFeature, exposing the router and tracker
 * declared in MoreComponentContract.
 */
package io.totalcoin.feature.more.impl.di;

import dagger.Component;

import io.totalcoin.feature.more.impl.di.contract.MoreComponentContract;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@PerFeature
@Component
public interface MoreComponent extends MoreComponentContract {

}

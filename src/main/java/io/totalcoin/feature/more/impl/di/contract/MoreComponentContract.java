/*
 * Extends MoreRouterProvider with access to the feature's PromoCodeTracker, so components also
 * expose it.
 */
package io.totalcoin.feature.more.impl.di.contract;

import io.totalcoin.feature.more.routing.MoreRouterProvider;
import io.totalcoin.feature.more.impl.promo.PromoCodeTracker;

public interface MoreComponentContract extends MoreRouterProvider {

    PromoCodeTracker getUseCase();
}

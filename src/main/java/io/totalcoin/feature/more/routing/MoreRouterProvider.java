/*
 * Supplies the MoreRouter that callers use to open the More feature's screens.
 */
package io.totalcoin.feature.more.routing;

import io.totalcoin.feature.more.routing.contract.MoreRouter;

public interface MoreRouterProvider {

    MoreRouter getRouter();

}

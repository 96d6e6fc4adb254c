/*
 * Hands out the navigator that callers use to open this feature.
 */
package io.totalcoin.feature.otc.api;

import io.totalcoin.feature.otc.api.navigation.OtcNavigator;

public interface OtcFeature {

    OtcNavigator getNavigator();
}

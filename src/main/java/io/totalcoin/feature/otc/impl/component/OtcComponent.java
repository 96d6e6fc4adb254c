/*
 * Extends the OtcFeature API with an accessor for the OTC analytics object.
 */
package io.totalcoin.feature.otc.impl.component;

import io.totalcoin.feature.otc.api.OtcFeature;
import io.totalcoin.feature.otc.impl.analytics.OtcAnalytics;

public interface OtcComponent extends OtcFeature {
    OtcAnalytics getSubcomponent();
}

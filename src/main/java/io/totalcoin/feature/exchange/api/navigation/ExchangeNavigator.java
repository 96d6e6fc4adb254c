/*
 * Opens the exchange feature from a given Android context.
 */
package io.totalcoin.feature.exchange.api.navigation;

import android.content.Context;

public interface ExchangeNavigator {

    void open(Context context);
}

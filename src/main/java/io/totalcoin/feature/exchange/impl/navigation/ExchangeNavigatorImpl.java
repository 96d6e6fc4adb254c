/*
 * Starts MarketActivity from the given context. SINGLE_TOP together with CLEAR_TOP reuses an
 * existing instance in the task and closes the activities above it, instead of stacking another
 * copy.
 */
package io.totalcoin.feature.exchange.impl.navigation;

import android.content.Context;
import android.content.Intent;

import io.totalcoin.feature.exchange.api.navigation.ExchangeNavigator;
import io.totalcoin.feature.exchange.impl.presentation.market.view.MarketActivity;

public class ExchangeNavigatorImpl implements ExchangeNavigator {

    @Override
    public void open(Context context) {
        Intent intent = new Intent(context, MarketActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}

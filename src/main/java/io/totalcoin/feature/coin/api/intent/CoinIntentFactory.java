package io.totalcoin.feature.coin.api.intent;

import android.content.Context;
import android.content.Intent;

/**
 * Returns an Intent built from context, base and defaultCurrency. The impl's ICoinIntentFactory
 * is this interface.
 */
public interface CoinIntentFactory {
    Intent createIntent(Context context, String base, String defaultCurrency);
}

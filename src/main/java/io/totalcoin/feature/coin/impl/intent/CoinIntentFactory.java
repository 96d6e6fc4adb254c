/*
 * Builds the Intent that opens CoinActivity for one coin, carrying its code and display name as
 * string extras.
 */
package io.totalcoin.feature.coin.impl.intent;

import android.content.Context;
import android.content.Intent;

import io.totalcoin.feature.coin.impl.presentation.main.view.CoinActivity;

/**
 * The coin screen's intent factory; CoinModule's CoinIntentFactoryImpl is this class.
 */
public class CoinIntentFactory implements io.totalcoin.feature.coin.api.intent.CoinIntentFactory {

    @Override
    public Intent createIntent(Context context, String cryptoCode, String cryptoName) {
        Intent intent = new Intent(context, CoinActivity.class);
        // The activity must read these exact key strings; renaming a key on one side leaves the
        // extra unset on the other.
        intent.putExtra("EXTRA_CRYPTO_CODE", cryptoCode);
        intent.putExtra("EXTRA_CRYPTO_NAME", cryptoName);

        return intent;
    }
}

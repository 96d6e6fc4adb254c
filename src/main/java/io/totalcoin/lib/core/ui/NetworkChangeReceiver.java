package io.totalcoin.lib.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.lib.core.base.di.FeatureProvider;

/**
 * Hears connectivity changes and hands network availability to the user settings
 * (UserApi2.setEnabled), whose isEnabledFlow drives the screens' no-internet bar.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FeatureProvider.getFeature(context, CoinRepository.class).getCoinSocket()
                .setEnabled(isNetworkAvailable(context));
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}

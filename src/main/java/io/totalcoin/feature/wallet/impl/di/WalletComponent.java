package io.totalcoin.feature.wallet.impl.di;

import io.totalcoin.feature.wallet.api.component.WalletFeatureProvider;
import io.totalcoin.feature.wallet.impl.analytics.WalletAnalytics;
import io.totalcoin.feature.wallet.impl.presentation.main.WalletContract;

/**
 * Exposes the wallet analytics and the main presenter on top of the feature provider. Also named
 * BaseWalletComponent; getSettings() stands for the getWalletAnalytics() name.
 */
public interface WalletComponent extends WalletFeatureProvider {

    WalletAnalytics getSettings();

    WalletContract.WalletView getMainPresenter();
}

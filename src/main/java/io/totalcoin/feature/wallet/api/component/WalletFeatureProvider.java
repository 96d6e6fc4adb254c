/*
 * Exposes the wallet WalletLauncher; WalletComponentHolder hands out the built wallet component as
 * this type.
 */
package io.totalcoin.feature.wallet.api.component;

import io.totalcoin.feature.wallet.api.navigation.WalletLauncher;

public interface WalletFeatureProvider {

    WalletLauncher getLauncher();
}

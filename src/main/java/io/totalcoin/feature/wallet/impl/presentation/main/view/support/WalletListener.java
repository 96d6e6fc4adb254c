/*
 * Callbacks handed by WalletItems.createMainItems to the wallet list's renderers, covering
 * refresh, actions, wallet and currency selection, send and history.
 */
package io.totalcoin.feature.wallet.impl.presentation.main.view.support;

import io.totalcoin.lib.core.base.data.pojo.Wallet;

public interface WalletListener {
  void onRefresh();

  void onActionSelected(int actionPosition);

  void onWalletSelected(Wallet wallet);

  void onWalletUpdated(Wallet wallet, boolean isLast);

  void onCurrencySelected(String currencyCode);

  void onSendClicked();

  void onHistoryClicked();
}

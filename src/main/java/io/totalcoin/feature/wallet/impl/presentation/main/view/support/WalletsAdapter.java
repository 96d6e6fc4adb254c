/*
 * Patches the wallet main list in place on top of RendererAdapter. Each update method scans the
 * item list by view type, then replaces, inserts or removes entries and sends the matching
 * RecyclerView notification. Placeholder shimmer rows are swapped for real rows at the same
 * position the first time data arrives. setWallets keeps a copy of the wallets and their coin
 * codes, which findWallet and updateWallet search. Methods that take a RecyclerView reach rows
 * through bound holders, so they only affect rows that are currently laid out.
 */
package io.totalcoin.feature.wallet.impl.presentation.main.view.support;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.wallet.impl.models.Money;
import io.totalcoin.feature.wallet.impl.presentation.main.view.items.ExchangeRateAdapter.ExchangeRateItem;
import io.totalcoin.feature.wallet.impl.presentation.main.view.items.ShimmerAdapter.ShimmerItem;
import io.totalcoin.feature.wallet.impl.presentation.main.view.items.ShimmerExchangeRateAdapter.ShimmerExchangeRateItem;
import io.totalcoin.feature.wallet.impl.presentation.main.view.items.WalletActionAdapter.ActionItem;
import io.totalcoin.feature.wallet.impl.presentation.main.view.items.WalletAddressAdapter.AddressItem;
import io.totalcoin.feature.wallet.impl.presentation.main.view.items.WalletCardsAdapter.CardsHolder;
import io.totalcoin.feature.wallet.impl.presentation.main.view.items.WalletCardsAdapter.CardsItem;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WalletsAdapter extends RendererAdapter {

  /**
   * Each wallet's coin code, in wallet order.
   */
  private List<String> coinCodes = Collections.emptyList();

  /**
   * Empty until setWallets runs, so findWallet returns null and updateWallet does nothing before
   * then.
   */
  private List<Wallet> wallets = Collections.emptyList();

  /**
   * Replaces only the first rate row found, placeholder or real; if neither is in the list nothing
   * changes.
   */
  public void updateBalance(String currencyCode, BigDecimal currencyAmount, String fiatCode) {
    for (int i = 0; i < getItems().size(); i++) {
      RenderableItem item = getItems().get(i);
      if (item.getViewType() == ShimmerExchangeRateItem.layoutId) {
        // Removing and re-adding at i keeps the list size and position, so a change notification
        // is enough rather than remove plus insert.
        getItems().remove(item);
        getItems().add(i, new ExchangeRateItem(currencyCode, currencyAmount, fiatCode));
        notifyItemChanged(i);
        break;
      } else if (item.getViewType() == ExchangeRateItem.layoutId) {
        getItems().set(i, new ExchangeRateItem(currencyCode, currencyAmount, fiatCode));
        notifyItemChanged(i);
        break;
      }
    }
  }

  /**
   * Only rate rows are touched; a row whose holder is not bound is skipped.
   */
  public void showActionItems(RecyclerView view) {
    for (int i = 0; i < getItems().size(); i++) {
      RenderableItem item = getItems().get(i);

      if (item.getViewType() == ExchangeRateItem.layoutId
          || item.getViewType() == ShimmerExchangeRateItem.layoutId) {
        // Returns null for positions not currently laid out.
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(i);
        if (holder != null) {
          holder.itemView.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  public void hideActionItems(RecyclerView view) {
    for (int i = 0; i < getItems().size(); i++) {
      RenderableItem item = getItems().get(i);

      if (item.getViewType() == ExchangeRateItem.layoutId
          || item.getViewType() == ShimmerExchangeRateItem.layoutId) {
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(i);
        if (holder != null) {
          // INVISIBLE keeps the row's space, so rows below do not shift.
          holder.itemView.setVisibility(View.INVISIBLE);
        }
      }
    }
  }

  /**
   * The coin codes are mapped from the argument, not the copy; every cards row is replaced, since
   * the loop does not stop at the first.
   */
  public void setWallets(final List<Wallet> wallets, boolean showAddCard) {
    this.wallets = CollectionUtils.copyList(wallets);
    coinCodes = CollectionUtils.mapList(wallets, Wallet::getCoinCode);
    for (int i = 0; i < getItems().size(); i++) {
      RenderableItem item = getItems().get(i);
      if (item.getViewType() == CardsItem.layoutRes) {
        getItems().set(i, new CardsItem(wallets, showAddCard));
        notifyItemChanged(i);
      }
    }
  }

  /**
   * Puts the wallet's address row where the first shimmer or address row is; with neither present
   * the call has no effect.
   */
  public void setWalletItem(Wallet wallet) {
    for (int i = 0; i < getItems().size(); i++) {
      RenderableItem item = getItems().get(i);
      if (item.getViewType() == ShimmerItem.layoutRes) {
        getItems().remove(item);
        getItems().add(i, new AddressItem(wallet));
        notifyItemChanged(i);
        break;
      } else if (item.getViewType() == AddressItem.layoutRes) {
        getItems().set(i, new AddressItem(wallet));
        notifyItemChanged(i);
        break;
      }
    }
  }

  /**
   * With updateWallets true, a fresh action set is appended when none exist and swapped in when
   * the count differs, for example three actions for "BTC" against four for another coin; an equal
   * count leaves the existing rows. With updateWallets false all action rows are removed.
   */
  public void updateActions(Context context, boolean updateWallets, final String coinCode) {
    List<RenderableItem> removableItems = new ArrayList<>();
    for (int i = 0; i < getItems().size(); i++) {
      RenderableItem item = getItems().get(i);
      if (item.getViewType() == ActionItem.layoutRes) {
        removableItems.add(getItems().get(i));
      }
    }

    List<RenderableItem> items = WalletItems.createWalletActions(context, coinCode);
    if (updateWallets) {
      if (removableItems.isEmpty()) {
        getItems().addAll(items);
        // Actions are appended at the end, so with 3 rows plus 4 actions the count is 7 and the
        // inserted range starts at 3.
        notifyItemRangeInserted(getItemCount() - items.size(), items.size());
      } else if (removableItems.size() != items.size()) {
        getItems().removeAll(removableItems);
        // The removed actions are taken to have been the tail, so the range starts at the new item
        // count.
        notifyItemRangeRemoved(getItemCount(), removableItems.size());

        getItems().addAll(items);
        notifyItemRangeInserted(getItemCount() - items.size(), items.size());
      }
    } else {
      if (!removableItems.isEmpty()) {
        getItems().removeAll(removableItems);
        notifyItemRangeRemoved(getItemCount(), removableItems.size());
      }
    }
  }

  /**
   * Reads the selection from the first cards row with a bound holder; returns null when no such
   * row is on screen.
   */
  public Wallet getSelectedWallet(RecyclerView recyclerView) {
    for (int i = 0; i < getItems().size(); i++) {
      RenderableItem item = getItems().get(i);
      if (item.getViewType() == CardsItem.layoutRes) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
        if (holder instanceof CardsHolder) {
          return ((CardsHolder) holder).getSelectedWallet();
        }
      }
    }
    return null;
  }

  /**
   * Returns the stored list itself, empty until setWallets runs.
   */
  public List<String> getCoinCodes() {
    return coinCodes;
  }

  /**
   * Case-insensitive coin code match over the stored wallets; first match, or null when none
   * match.
   */
  public Wallet findWallet(String coinCode) {
    List<Wallet> filtered = CollectionUtils
        .filter(wallets, wallet -> matchesAddress(coinCode, wallet));

    return filtered.size() > 0 ? filtered.get(0) : null;
  }

  private static boolean matchesAddress(String coinCode, Wallet wallet){
    return wallet.getCoinCode().equalsIgnoreCase(coinCode);
  }

  /**
   * The address argument is matched as a coin code both here and in findWalletByCurrency. The card
   * is redrawn only when the wallet is known, a cards holder is bound, it holds that currency, and
   * its selected wallet has the same coin and fiat codes.
   */
  public void updateWallet(RecyclerView recyclerView, String address, Money balance) {
    if (findWallet(address) != null) {
      for (int i = 0; i < getItems().size(); i++) {
        RenderableItem item = getItems().get(i);

        if (item.getViewType() == CardsItem.layoutRes) {
          RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
          if (holder instanceof CardsHolder) {
            CardsHolder cardsHolder = (CardsHolder) holder;
            Wallet wallet = cardsHolder.findWalletByCurrency(address);
            if (wallet != null) {
              Wallet selectedWallet = cardsHolder.getSelectedWallet();
              if (selectedWallet != null) {
                boolean currencySame = selectedWallet.getCoinCode().equalsIgnoreCase(wallet.getCoinCode());
                boolean fiatSame = selectedWallet.getFiatCode().equalsIgnoreCase(wallet.getFiatCode());
                if (currencySame && fiatSame) {
                  // The copy takes its fiat code and the value that follows it from balance; all
                  // other fields come from the selected wallet.
                  cardsHolder.setSelectedWallet(
                          copyWallet(selectedWallet, balance.getValue(), balance.getCode())
                  );
                  // Redraws only the card at the snapped position in the inner cards adapter.
                  cardsHolder.getAdapter().notifyItemChanged(cardsHolder.getSnappedPosition());
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Throws through requireNonNull when original is null.
   */
  private Wallet copyWallet(Wallet original, BigDecimal balance, String fiatCode) {
    ObjectUtils.requireNonNull(original);
    return new Wallet(
            original.getGuid(),
            original.getAddress(),
            original.getBalance(),
            original.getCreatedAt(),
            original.getCoinName(),
            original.getCoinCode(),
            fiatCode,
            balance,
            original.getCurrencyBalance(),
            original.getCryptoLockedBalance()
    );
  }
}

/*
 * Renders wallets in the reorderable list. WalletItem wraps one Wallet for RendererAdapter, and
 * the renderer inflates a draggable row and hands the wallet to WalletViewHolder to bind.
 */
package io.totalcoin.feature.wallet.impl.presentation.walletsettings.adapter;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.databinding.DraggableWalletItemBinding;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;

public class WalletSettingsAdapter extends ItemRenderer<WalletSettingsAdapter.WalletItem, WalletViewHolder> {

    public WalletSettingsAdapter(Context context) {
        super(WalletItem.layoutRes, context);
    }

    @Override
    public void bindViewHolder(@NonNull WalletSettingsAdapter.WalletItem wallet, @NonNull WalletViewHolder holder, int position) {
        // Only the wrapped wallet reaches the holder; the position argument is not used.
        holder.bind(wallet.getWallet());
    }

    @NonNull
    @Override
    public WalletViewHolder createViewHolder(@NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        return new WalletViewHolder(DraggableWalletItemBinding.inflate(layoutInflater, parent, false));
    }

    /**
     * Every WalletItem reports the same view type, the row layout id, which is also the layout
     * passed to the renderer's constructor.
     */
    public static class WalletItem implements RenderableItem {
        public static final int layoutRes = R.layout.list_item_draggable_wallet;
        private final Wallet wallet;

        public WalletItem(@NonNull Wallet wallet) {
            this.wallet = requireNonNull(wallet);
        }

        public Wallet getWallet() {
            return wallet;
        }

        @Override
        public String getTitle() {
            // The title is the layout id as text, identical for every item and not taken from the
            // wallet.
            return String.valueOf(layoutRes);
        }

        @Override
        public int getViewType() {
            return layoutRes;
        }
    }
}

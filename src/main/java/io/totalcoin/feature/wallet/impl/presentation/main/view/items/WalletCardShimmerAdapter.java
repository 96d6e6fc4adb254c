/*
 * Loading placeholder for a wallet card. The item holds only its layout, the adapter needs no
 * listener, and each holder starts the shimmer animation when it is created. Binding is empty, so
 * recycled holders are reused as they are.
 */
package io.totalcoin.feature.wallet.impl.presentation.main.view.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;

public class WalletCardShimmerAdapter extends ItemRenderer<WalletCardShimmerAdapter.WalletCardShimmerItem, WalletCardShimmerAdapter.WalletCardShimmerViewHolder> {

    WalletCardShimmerAdapter(Context context) {
        super(WalletCardShimmerItem.layoutId, context);
    }

    @Override
    public WalletCardShimmerViewHolder createViewHolder(ViewGroup parent) {
        return new WalletCardShimmerViewHolder(createItemView(parent));
    }

    @Override
    public void bindViewHolder(WalletCardShimmerItem item, WalletCardShimmerViewHolder viewHolder, int position) {
        //None
    }

    public static class WalletCardShimmerItem implements RenderableItem {

        public static final int layoutId = R.layout.list_item_wallet_card_shimmer;

        public WalletCardShimmerItem() {
        }

        @Override
        public int getViewType() {
            return layoutId;
        }

        @Override
        public String getTitle() {
            // The title is a fixed string, so every placeholder item reports the same one.
            return "list_item_wallet_card_shimmer";
        }
    }

    class WalletCardShimmerViewHolder extends RecyclerView.ViewHolder {

        WalletCardShimmerViewHolder(View view) {
            super(view);
            ShimmerFrameLayout shimmer = view.findViewById(R.id.shimmer);
            // The shimmer is started once in the constructor, and no code in this holder stops the
            // animation.
            shimmer.startShimmer();
        }
    }
}

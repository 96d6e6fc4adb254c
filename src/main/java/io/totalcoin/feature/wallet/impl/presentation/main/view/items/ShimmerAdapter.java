/*
 * Renders a loading placeholder row that shows a shimmer animation. The holder starts the
 * animation as soon as it is created, and binding does nothing because ShimmerItem carries no
 * data. The item's view type is its layout resource id, the same value passed to ItemRenderer,
 * which links the items to this renderer. WalletCardsAdapter uses a similar shimmer card while no
 * wallets are loaded.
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

public class ShimmerAdapter extends ItemRenderer {

    @Override
    public void bindViewHolder(RenderableItem item, RecyclerView.ViewHolder viewHolder, int position) {
        // The casts hold only as long as this renderer receives items and holders of its own view
        // type.
        bindShimmer((ShimmerItem) item, (ShimmerHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return createShimmerHolder(parent);
    }

    public ShimmerAdapter(Context context) {
        // The layout id given to ItemRenderer is what createItemView builds the row from.
        super(ShimmerItem.layoutRes, context);
    }

    public ShimmerHolder createShimmerHolder(ViewGroup parent) {
        return new ShimmerHolder(createItemView(parent));
    }

    /**
     * Nothing to bind: the item has no fields, and the animation was already started in the
     * holder's constructor.
     */
    public void bindShimmer(ShimmerItem item, ShimmerHolder holder, int position) {}

    class ShimmerHolder extends RecyclerView.ViewHolder {

        ShimmerHolder(View itemView) {
            super(itemView);

            ShimmerFrameLayout shimmer = itemView.findViewById(R.id.shimmer);
            // The animation starts once for each holder, not on each bind, so a recycled holder
            // keeps running it.
            shimmer.startShimmer();
        }
    }

    public static class ShimmerItem implements RenderableItem {

        public static final int layoutRes = R.layout.list_item_wallet_address_shimmer;

        @Override
        public String getTitle() {
            // The title is the layout id as text, so every ShimmerItem reports the same title.
            return layoutRes + "";
        }

        @Override
        public int getViewType() {
            return layoutRes;
        }
    }
}

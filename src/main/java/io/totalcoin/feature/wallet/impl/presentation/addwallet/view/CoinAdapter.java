/*
 * Renders each CoinItem in the currency list. createViewHolder inflates the row from
 * CoinItem.layoutRes, and bindViewHolder passes the item's WalletCurrency to the holder. The
 * holder loads the currency icon with Picasso, shows the name and code, and on a click reports the
 * bound currency and its adapter position to the listener supplied by the screen.
 */
package io.totalcoin.feature.wallet.impl.presentation.addwallet.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.models.WalletCurrency;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class CoinAdapter extends ItemRenderer<CoinAdapter.CoinItem, CoinAdapter.CoinViewHolder> {
    private final ItemClickListener<WalletCurrency> itemClickListener;

    CoinAdapter(Context context, ItemClickListener<WalletCurrency> itemClickListener) {
        // Uses the same layout id that CoinItem.getViewType returns.
        super(CoinItem.layoutRes, context);
        this.itemClickListener = ObjectUtils.requireNonNull(itemClickListener);
    }

    @Override
    public void bindViewHolder(CoinItem item, CoinViewHolder coinViewHolder, int position) {
        coinViewHolder.bind(item.getCoin());
    }

    @Override
    public CoinViewHolder createViewHolder(ViewGroup parent) {
        return new CoinViewHolder(createItemView(parent));
    }

    class CoinViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set in bind, and reported by the click handler, so a recycled holder always reports the
         * currency it currently shows.
         */
        private WalletCurrency item;
        private ImageView coinIconView;
        private TextView coinNameView;
        private TextView coinCodeView;

        CoinViewHolder(View itemView) {
            super(itemView);

            coinIconView = itemView.findViewById(R.id.coin_icon_image_view);
            coinNameView = itemView.findViewById(R.id.coin_name_text_view);
            coinCodeView = itemView.findViewById(R.id.coin_code_text_view);
            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View v) {
            final int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION (-1) while a holder is being removed or a
            // layout is pending, so clicks in that state are dropped.
            if (position > -1) {
                itemClickListener.onItemClick(item, position);
            }
        }

        void bind(WalletCurrency item) {
            this.item = item;

            // The same placeholder is shown while the icon loads and when loading fails; fit()
            // scales the image to the ImageView's bounds and waits until the view has been
            // measured.
            String imagePath = Formatters.buildCurrencyIconUrl(item.getCode());
            Picasso.get().load(imagePath)
                    .fit()
                    .placeholder(ViewHelper.getDrawable(itemView.getContext(), R.drawable.ic_placeholder_coin_vector))
                    .error(ViewHelper.getDrawable(itemView.getContext(), R.drawable.ic_placeholder_coin_vector))
                    .into(coinIconView);

            coinNameView.setText(item.getName());
            coinCodeView.setText(item.getCode());
        }
    }

    public static class CoinItem implements RenderableItem {
        /**
         * Serves both as the inflated row layout and as the view type.
         */
        private static final int layoutRes = R.layout.list_item_create_wallet;
        private final WalletCurrency coin;

        public CoinItem(WalletCurrency coin) {
            this.coin = ObjectUtils.requireNonNull(coin);
        }

        public WalletCurrency getCoin() {
            return coin;
        }

        @Override
        public String getTitle() {
            // Returns the currency id, not its display name.
            return coin.getId();
        }

        @Override
        public int getViewType() {
            return layoutRes;
        }
    }
}

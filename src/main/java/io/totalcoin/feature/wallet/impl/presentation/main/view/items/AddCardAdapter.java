/*
 * Renders the fixed "add card" tile in the wallet list. An AddCardItem carries no data and only
 * names its layout. AddCardAdapter inflates that layout through its ItemRenderer base, and each
 * AddCardViewHolder wires a debounced click on the whole row to the shared WalletListener. Binding
 * does nothing, so a view holder is fully set up once at creation and then reused unchanged.
 */
package io.totalcoin.feature.wallet.impl.presentation.main.view.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.presentation.main.view.support.WalletListener;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.listener.DebouncedClickListener;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class AddCardAdapter extends ItemRenderer<AddCardAdapter.AddCardItem, AddCardAdapter.AddCardViewHolder> {

    private final WalletListener presenter;

    AddCardAdapter(Context context, WalletListener presenter) {
        super(AddCardItem.layoutId, context);
        this.presenter = ObjectUtils.requireNonNull(presenter);
    }

    @Override
    public AddCardViewHolder createViewHolder(ViewGroup parent) {
        return new AddCardViewHolder(createItemView(parent));
    }

    @Override
    public void bindViewHolder(AddCardItem item, AddCardViewHolder viewHolder, int position) {
        //None
    }

    public static class AddCardItem implements RenderableItem {

        public static final int layoutId = R.layout.list_item_wallet_add_card;

        public AddCardItem() {
        }

        @Override
        public int getViewType() {
            return layoutId;
        }

        @Override
        public String getTitle() {
            return "list_item_wallet_add_card";
        }
    }

    class AddCardViewHolder extends RecyclerView.ViewHolder {

        AddCardViewHolder(View view) {
            super(view);

            // The listener is attached once per holder rather than on bind because the row shows
            // no per-item data that could change between bindings.
            itemView.setOnClickListener(new DebouncedClickListener(this::onItemClicked));
        }

        private void onItemClicked(View view) {
            // getAdapterPosition() returns -1 (RecyclerView.NO_POSITION) when the holder is
            // removed or not yet laid out, so a late click on a detached row is dropped instead of
            // reaching the presenter.
            if (getAdapterPosition() > -1) {
                presenter.onRefresh();
            }
        }
    }
}

/*
 * Renders requisite rows. It wraps each Card in a RequisiteItem, inflates the row through view
 * binding, and gives the same delete listener to every holder it creates.
 */
package io.totalcoin.feature.otc.impl.presentation.requisites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.ListItemRequisitesBinding;
import io.totalcoin.lib.core.base.data.pojo.Card;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

class RequisitesAdapter extends ItemRenderer<RequisitesAdapter.RequisiteItem, RequisiteViewHolder> {

    private final RequisiteDeleteListener listener;

    RequisitesAdapter(Context context, RequisiteDeleteListener listener) {
        super(RequisiteItem.layoutId, context);
        // This constructor does not check for null. RequisiteViewHolder's constructor rejects a
        // null listener the first time a row is created.
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(RequisiteItem item, RequisiteViewHolder holder, int position) {
        holder.bind(item.getRequisite());
    }

    @Override
    public RequisiteViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToParent is false because RecyclerView attaches the row itself.
        ListItemRequisitesBinding binding = ListItemRequisitesBinding.inflate(inflater, parent, false);
        return new RequisiteViewHolder(binding, listener);
    }

    public static class RequisiteItem implements RenderableItem {

        public static final int layoutId = R.layout.list_item_requisites;

        private final Card requisite;

        RequisiteItem(Card item) {
            // The card must not be null, because bind and the delete callback both use it.
            requisite = requireNonNull(item);
        }

        Card getRequisite() {
            return requisite;
        }

        @Override
        public String getTitle() {
            // The title is the layout id, not anything specific to the card, so every requisite
            // item has the same title and view type.
            return String.valueOf(layoutId);
        }

        @Override
        public int getViewType() {
            return layoutId;
        }
    }
}

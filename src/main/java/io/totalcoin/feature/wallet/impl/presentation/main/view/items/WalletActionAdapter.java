/*
 * Renders one row for each wallet action as an ActionItemView with an icon and a name. Each
 * ActionItem carries an action id, an icon and a title. bindAction copies them into the holder,
 * and a click on the row sends the stored id to WalletListener.onActionSelected. In
 * WalletMainActivity that method maps ids 0 to 3 to screens.
 */
package io.totalcoin.feature.wallet.impl.presentation.main.view.items;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.presentation.main.view.support.WalletListener;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.widgets.action.ActionItemView;

public class WalletActionAdapter extends ItemRenderer {

    private final WalletListener listener;

    @Override
    public void bindViewHolder(RenderableItem item, RecyclerView.ViewHolder viewHolder, int position) {
        bindAction((ActionItem) item, (ActionHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return createActionHolder(parent);
    }

    public WalletActionAdapter(Context context, WalletListener listener) {
        super(ActionItem.layoutRes, context);

        // The listener must be non-null, since every holder's click sends to it without a check.
        this.listener = requireNonNull(listener);
    }

    public void bindAction(ActionItem item, ActionHolder holder, int position) {
        // Binding stores the id in the holder, so a recycled holder reports the id of the item it
        // shows now, not of the item it was created for.
        holder.bind(item.getActionId(), item.getIconRes(), item.getName());
    }

    public ActionHolder createActionHolder(ViewGroup parent) {
        return new ActionHolder(createItemView(parent));
    }

    class ActionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ActionItemView actionView;
        /**
         * The action id set in bind; onClick sends it to onActionSelected.
         */
        private int actionId;

        ActionHolder(View itemView) {
            super(itemView);

            actionView = itemView.findViewById(R.id.wallet_action_item_view);
            // The whole row is clickable, not just the icon or text inside it.
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() is -1 (NO_POSITION) while the holder is not tied to a position,
            // for example during removal; clicks in that state are dropped.
            if (getAdapterPosition() > -1) {
                listener.onActionSelected(actionId);
            }
        }

        void bind(int id, int iconRes, String title) {
            actionId = id;
            actionView.setIcon(iconRes);
            actionView.setName(title);
        }
    }

    public static class ActionItem implements RenderableItem {

        public static final int layoutRes = R.layout.list_item_wallet_action;

        private final int actionId;
        private final int iconRes;
        private final String title;

        /**
         * The title must be non-null; it is both the displayed name and the value getTitle
         * returns.
         */
        public ActionItem(int actionId, int iconRes, String title) {
            this.actionId = actionId;
            this.iconRes = iconRes;
            this.title = requireNonNull(title);
        }

        int getActionId() {
            return actionId;
        }

        int getIconRes() {
            return iconRes;
        }

        String getName() {
            return title;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public int getViewType() {
            return layoutRes;
        }
    }
}

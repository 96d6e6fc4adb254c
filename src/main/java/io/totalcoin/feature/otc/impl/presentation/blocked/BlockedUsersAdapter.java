/*
 * Renders BlockedUserItem entries for a RendererAdapter. It inflates a blocked-user row, gives
 * each holder the unblock listener and binds the wrapped OtcUser into it. BlockedUserItem wraps a
 * non-null user and reports the row layout id as its view type. That is the same id this renderer
 * passes to the ItemRenderer constructor.
 */
package io.totalcoin.feature.otc.impl.presentation.blocked;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.ListItemBlockedUserBinding;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.utils.ObjectUtils;

/**
 * Adapter for blocked user list.
 */
class BlockedUsersAdapter extends ItemRenderer {

    /**
     * Unblock listener
     */
    private final UnblockListener unblockListener;

    /**
     * Constructor
     *
     * @param context        current context
     * @param unblockListener unblock listener
     */
    BlockedUsersAdapter(Context context, UnblockListener unblockListener) {
        super(BlockedUserItem.layoutId, context);
        this.unblockListener = ObjectUtils.requireNonNull(unblockListener);
    }

    @Override
    public BlockedUserViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return new BlockedUserViewHolder(ListItemBlockedUserBinding.inflate(inflater, parent, false), unblockListener);
    }

    @Override
    public void bindViewHolder(RenderableItem item, RecyclerView.ViewHolder viewHolder, int position) {
        // The casts hold only when this renderer receives BlockedUserItem entries and holders it
        // created itself. Any other type throws ClassCastException.
        bindItem((BlockedUserItem) item, (BlockedUserViewHolder) viewHolder, position);
    }

    public void bindItem(BlockedUserItem item, BlockedUserViewHolder holder, int position) {
        holder.bind(item.getUser());
    }

    /**
     * Wrapper item for easy diffing
     */
    public static class BlockedUserItem implements RenderableItem {

        /**
         * Blocked user
         */
        private final OtcUser item;

        public static final int layoutId = R.layout.list_item_blocked_user;

        /**
         * Constructor
         *
         * @param item blocked user to wrap
         */
        BlockedUserItem(OtcUser item) {
            this.item = ObjectUtils.requireNonNull(item);
        }

        /**
         * Get wrapped user
         *
         * @return wrapped user
         */
        OtcUser getUser() {
            return item;
        }

        @Override
        public String getTitle() {
            // Every item returns the same title, the layout id as text, so the title never tells
            // two users apart.
            return String.valueOf(layoutId);
        }

        @Override
        public int getViewType() {
            return layoutId;
        }
    }
}

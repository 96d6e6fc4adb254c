/*
 * Renders unread notices in the same way as the read renderer, but with the unread layout and
 * UnreadNoticeViewHolder. The listener from the constructor is passed to each holder this renderer
 * creates. Binding passes the item's SystemMessage to that holder.
 */
package io.totalcoin.feature.more.impl.presentation.notices.messagelist.adapter;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import android.content.Context;
import android.view.ViewGroup;

import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.lib.core.base.data.pojo.SystemMessage;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;

public class UnreadNoticeAdapter extends ItemRenderer<UnreadNoticeAdapter.UnreadNoticeItem, UnreadNoticeViewHolder> {


    private final MessageClickListener listener;

    public UnreadNoticeAdapter(Context context, MessageClickListener listener) {
        super(UnreadNoticeItem.LAYOUT_RES, context);
        this.listener = requireNonNull(listener);
    }

    @Override
    public void bindViewHolder(UnreadNoticeItem item, UnreadNoticeViewHolder itemHolder, int position) {
        itemHolder.bind(item.getNotice());
    }

    @Override
    public UnreadNoticeViewHolder createViewHolder(ViewGroup parent) {
        return new UnreadNoticeViewHolder(createItemView(parent), listener);
    }


    public static class UnreadNoticeItem implements RenderableItem {

        /**
         * This id is also the view type, so it decides which holders unread rows reuse.
         */
        public final static int LAYOUT_RES = AppResources.Layouts.list_item_unread_notice;

        private final SystemMessage notice;

        public UnreadNoticeItem(SystemMessage notice) {
            // A notice must be given; the item only wraps it for the list.
            this.notice = requireNonNull(notice);
        }

        SystemMessage getNotice() {
            return notice;
        }


        @Override
        public String getTitle() {
            // The title is the layout id as text, shared by every unread notice.
            return String.valueOf(LAYOUT_RES);
        }

        @Override
        public int getViewType() {
            return LAYOUT_RES;
        }
    }
}

/*
 * Renders notices that have already been read. The click listener given at construction is handed
 * to every ReadNoticeViewHolder this renderer creates. Binding passes the item's SystemMessage to
 * the holder, which fills the row and reports taps.
 */
package io.totalcoin.feature.more.impl.presentation.notices.messagelist.adapter;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import android.content.Context;
import android.view.ViewGroup;

import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.lib.core.base.data.pojo.SystemMessage;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;

public class ReadNoticeAdapter extends ItemRenderer<ReadNoticeAdapter.ReadNoticeItem, ReadNoticeViewHolder> {


    private final MessageClickListener listener;

    public ReadNoticeAdapter(Context context, MessageClickListener listener) {
        super(ReadNoticeItem.LAYOUT_RES, context);
        this.listener = requireNonNull(listener);
    }

    @Override
    public void bindViewHolder(ReadNoticeItem item, ReadNoticeViewHolder itemHolder, int position) {
        itemHolder.bind(item.getNotice());
    }

    @Override
    public ReadNoticeViewHolder createViewHolder(ViewGroup parent) {
        // All holders this renderer creates share one listener instance; each holder tells it
        // which notice was tapped.
        return new ReadNoticeViewHolder(createItemView(parent), listener);
    }


    public static class ReadNoticeItem implements RenderableItem {

        public final static int LAYOUT_RES = AppResources.Layouts.list_item_read_notice;

        private final SystemMessage notice;

        public ReadNoticeItem(SystemMessage notice) {
            this.notice = requireNonNull(notice);
        }

        SystemMessage getNotice() {
            return notice;
        }


        @Override
        public String getTitle() {
            // The title is the layout id as text, so every read notice has the same title.
            return String.valueOf(LAYOUT_RES);
        }

        @Override
        public int getViewType() {
            // The layout id is also returned as the view type, and it decides which holders read
            // rows reuse.
            return LAYOUT_RES;
        }
    }

}

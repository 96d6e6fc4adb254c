/*
 * Renders date header rows in the notices list. A DateItem holds an epoch-millisecond time. The
 * renderer inflates the date layout through createItemView and wraps it in a DateViewHolder, which
 * finds its text view once. On bind, the time is turned into a Calendar and shown as day and
 * month.
 */
package io.totalcoin.feature.more.impl.presentation.notices.messagelist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.util.Formatters;

import java.util.Calendar;

public class DateNoticeAdapter extends ItemRenderer<DateNoticeAdapter.DateItem, DateNoticeAdapter.DateViewHolder> {

    public DateNoticeAdapter(Context context) {
        super(DateItem.LAYOUT_RES, context);
    }

    @Override
    public void bindViewHolder(DateItem item, DateViewHolder itemHolder, int position) {
        // Calendar.getInstance uses the device's default time zone, so the day shown follows local
        // time, not UTC.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getTimeMillis());

        itemHolder.dateText.setText(Formatters.formatDayMonth(itemHolder.itemView.getContext(), calendar));
    }

    @Override
    public DateNoticeAdapter.DateViewHolder createViewHolder(ViewGroup parent) {
        return new DateViewHolder(createItemView(parent));
    }


    public static class DateViewHolder extends RecyclerView.ViewHolder {

        private TextView dateText;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(AppResources.Ids.date_text_view);
        }
    }

    public static class DateItem implements RenderableItem {

        /**
         * The layout resource id is also returned as the view type, so all date rows share one
         * type.
         */
        public final static int LAYOUT_RES = AppResources.Layouts.list_item_date;

        private final long timeMillis;

        public DateItem(long timeMillis) {
            this.timeMillis = timeMillis;
        }

        @Override
        public String getTitle() {
            // The title is the day of the year. A time on 1 February gives "32", and the same day
            // in different years gives the same title.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);
            return String.valueOf(calendar.get(Calendar.DAY_OF_YEAR));
        }

        @Override
        public int getViewType() {
            return LAYOUT_RES;
        }

        long getTimeMillis() {
            return timeMillis;
        }
    }
}

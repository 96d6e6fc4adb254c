/*
 * Renders the date row that starts each group of same-day transactions, formatting the row's
 * millisecond timestamp as a full date through Formatters.
 */
package io.totalcoin.feature.wallet.impl.presentation.history.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.util.Formatters;

public class TimestampAdapter extends ItemRenderer<TimestampAdapter.TimestampRow, TimestampAdapter.ViewHolder>
{
    public static class TimestampRow implements RenderableItem
    {
        public static final int layoutRes = R.layout.history_timestamp_row;
        /**
         * Milliseconds since the epoch, as read by Calendar.setTimeInMillis in bindViewHolder.
         */
        private long timestamp;

        public TimestampRow(long timestamp)
        {
            this.timestamp = timestamp;
        }

        @Override
        public String getTitle()
        {
            // Unlike the other row types, the title is the timestamp, so rows for different days
            // differ.
            return String.valueOf(timestamp);
        }

        @Override
        public int getViewType()
        {
            return layoutRes;
        }

        public long getTimestamp()
        {
            return timestamp;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        private TextView timestampView;

        public ViewHolder(View itemView)
        {
            super(itemView);
            this.timestampView = itemView.findViewById(R.id.history_timestamp);
        }
    }

    public TimestampAdapter(int layoutRes, Context context)
    {
        super(layoutRes, context);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent)
    {
        return new ViewHolder(createItemView(parent));
    }

    @Override
    public void bindViewHolder(TimestampRow renderableItem, ViewHolder viewHolder, int i)
    {
        // A new Calendar in the default time zone for each bind; the shown date follows that zone
        // and the view's context.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(renderableItem.getTimestamp());
        viewHolder.timestampView.setText(Formatters.formatFullDate(viewHolder.itemView.getContext(), calendar));
    }
}

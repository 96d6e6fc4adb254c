/*
 * Renders day-header rows of the deals list from a time in milliseconds. The item converts that
 * time to a Calendar in the default time zone to produce its title. The renderer does the same at
 * bind time to format the full date with the row's context.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;

import static io.totalcoin.lib.core.ui.util.Formatters.formatFullDate;

/**
 * Renders day headers of the deals list.
 */
public class TimestampAdapter extends ItemRenderer<TimestampAdapter.TimestampItem, TimestampAdapter.TimestampViewHolder> {

    public TimestampAdapter(@NonNull final Context context) {
        super(TimestampItem.LAYOUT_RES, context);
    }

    @Override
    public void bindViewHolder(final @NonNull TimestampItem item,
                               final @NonNull TimestampViewHolder holder,
                               final int position) {
        // Calendar.getInstance uses the default time zone and locale, so the date shown depends on
        // the device settings.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getTimeMillis());

        holder.timestampView.setText(formatFullDate(holder.itemView.getContext(), calendar));
    }

    @Override
    public TimestampViewHolder createViewHolder(final @NonNull ViewGroup parent) {
        return new TimestampViewHolder(createItemView(parent));
    }

    /**
     * Custom {@link RenderableItem} implementation.
     */
    public static class TimestampItem implements RenderableItem {

        @LayoutRes
        public static final int LAYOUT_RES = R.layout.list_item_deals_timestamp;

        private long timeMillis;

        public TimestampItem(final long timeMillis) {
            this.timeMillis = timeMillis;
        }

        /**
         * The title is the day of the year only: a time on 1 February gives "32". The same day in
         * different years gives the same title.
         */
        @Override
        public String getTitle() {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);

            return String.valueOf(calendar.get(Calendar.DAY_OF_YEAR));
        }

        @Override
        public int getViewType() {
            return LAYOUT_RES;
        }

        public long getTimeMillis() {
            return timeMillis;
        }

    }

    /**
     * Custom {@link RecyclerView.ViewHolder} implementation for {@link TimestampItem}s.
     */
    public class TimestampViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once in the constructor and filled by the renderer's bindViewHolder.
         */
        private TextView timestampView;

        public TimestampViewHolder(final @NonNull View itemView) {
            super(itemView);

            timestampView = itemView.findViewById(R.id.deals_timestamp);
        }

    }
}

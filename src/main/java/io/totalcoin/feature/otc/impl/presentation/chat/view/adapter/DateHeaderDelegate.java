/*
 * Renderer for the chat's date rows. Each DateHeaderItem holds an instant in epoch milliseconds,
 * and binding formats it as a locale-dependent date that includes the year. Items compare and hash
 * by that instant alone.
 */
package io.totalcoin.feature.otc.impl.presentation.chat.view.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;

/** Draws the date that closes one day's messages in the deal chat. */
public class DateHeaderDelegate extends ItemRenderer<DateHeaderDelegate.DateHeaderItem, DateHeaderDelegate.ViewHolder> {

    public DateHeaderDelegate(Context context) {
        super(R.layout.item_otc_chat_date_header, context);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        // The cast requires the layout's root view to be a TextView; any other root throws
        // ClassCastException here.
        return new ViewHolder((TextView) createItemView(parent));
    }

    @Override
    public void bindViewHolder(DateHeaderItem item, ViewHolder holder, int position) {
        // Only the date and year flags are set, so no time of day is shown, and the wording
        // follows the device locale.
        holder.date.setText(DateUtils.formatDateTime(getContext(), item.millis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView date;

        ViewHolder(TextView view) {
            super(view);
            date = view;
        }
    }

    public static class DateHeaderItem implements RenderableItem {
        final long millis;

        public DateHeaderItem(long millis) {
            this.millis = millis;
        }

        @Override
        public String getTitle() {
            // The title is the millis in decimal form, for example 1500 becomes "1500".
            return String.valueOf(millis);
        }

        @Override
        public int getViewType() {
            return R.layout.item_otc_chat_date_header;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof DateHeaderItem && ((DateHeaderItem) other).millis == millis;
        }

        @Override
        public int hashCode() {
            // Long.hashCode stays consistent with equals, which compares millis only.
            return Long.hashCode(millis);
        }
    }
}

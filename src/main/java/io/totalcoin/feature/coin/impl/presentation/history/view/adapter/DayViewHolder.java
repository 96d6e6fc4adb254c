/*
 * Shows a day header row in the order history list: the holder finds one text view when built and,
 * on each bind, prints the given Joda date with a pattern of day number, full month name and short
 * weekday.
 */
package io.totalcoin.feature.coin.impl.presentation.history.view.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.coin.impl.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

class DayViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each thread gets its own formatter, which is created lazily on that thread's first get()
     * through initialValue.
     */
    private static final ThreadLocal<DateTimeFormatter> formatter = new ThreadLocal<DateTimeFormatter>() {
        @Override
        protected DateTimeFormatter initialValue() {
            return createFormatter();
        }

        protected DateTimeFormatter createFormatter() {
            return DateTimeFormat.forPattern("d MMMM, EE");
        }
    };

    private TextView valueView;

    DayViewHolder(View itemView) {
        super(itemView);
        valueView = itemView.findViewById(R.id.value_text_view);
    }

    void bindDate(DateTime date) {
        valueView.setText(formatter.get().print(date));
    }
}

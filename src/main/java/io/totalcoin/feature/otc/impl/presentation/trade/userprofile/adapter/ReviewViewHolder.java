/*
 * Shows one review in a recycled list row: bind stores the review, writes its date and its time of
 * day from the same timestamp, sets the review text and picks a rating label from the numeric
 * rate.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.userprofile.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.ListItemReviewBinding;
import io.totalcoin.lib.core.base.data.pojo.ReviewData;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.Calendar;

/**
 * ViewHolder for a review list item.
 */
class ReviewViewHolder extends RecyclerView.ViewHolder {

    private final ListItemReviewBinding binding;
    private ReviewData review;

    ReviewViewHolder(ListItemReviewBinding itemView) {
        super(itemView.getRoot());
        this.binding = itemView;
    }

    public void bind(ReviewData review) {
        this.review = ObjectUtils.requireNonNull(review);
        Context context = this.itemView.getContext();

        Calendar calendar = Calendar.getInstance();
        // The date formatter takes a Date while the time formatter takes raw millis, so the
        // timestamp goes through a Calendar only for the date.
        calendar.setTimeInMillis(this.review.getDate().getMillis());
        this.binding.dateTextView.setText(Formatters.formatDottedDate(context, calendar.getTime()));
        this.binding.timeTextView.setText(Formatters.formatTimeOfDay(context, this.review.getDate().getMillis()));

        this.binding.reviewTextView.setText(this.review.getReviewText());

        // Mapping: 1 gives the positive label, 0 the negative label and -1 the neutral one; any
        // other rate leaves the label as the previous bind on this recycled holder set it.
        switch (this.review.getRate()) {
            case 1:
                this.binding.ratingTextView.setText(R.string.otc_positive_rate);
                break;
            case 0:
                this.binding.ratingTextView.setText(R.string.otc_negative_rate);
                break;
            case -1:
                this.binding.ratingTextView.setText(R.string.otc_neutral_rate);
                break;
        }
    }
}

/*
 * Supplies the list renderer for review rows: each ReviewData is wrapped in a ReviewItem whose
 * view type is the review layout id. The renderer is registered under that same id, so it inflates
 * a ReviewViewHolder for the row and hands it the wrapped review to display. The casts in
 * bindViewHolder depend on that pairing of item and holder.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.userprofile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.ListItemReviewBinding;
import io.totalcoin.lib.core.base.data.pojo.ReviewData;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.utils.ObjectUtils;

/**
 * Renderer for review list items.
 */
public class ReviewAdapter extends ItemRenderer {

    /**
     * Immutable wrapper around one non-null review; getReview is package-private, so only code in
     * this package can read the wrapped data.
     */
    public static class ReviewItem implements RenderableItem {

        public static final int REVIEW_LAYOUT_ID = R.layout.list_item_review;
        private final ReviewData review;

        public ReviewItem(ReviewData review) {
            this.review = ObjectUtils.requireNonNull(review);
        }

        ReviewData getReview() {
            return this.review;
        }

        @Override
        public String getTitle() {
            // Every review item returns the same title, the decimal text of the layout id.
            return String.valueOf(REVIEW_LAYOUT_ID);
        }

        @Override
        public int getViewType() {
            return REVIEW_LAYOUT_ID;
        }
    }

    public ReviewAdapter(Context context) {
        // Registering under the layout id ties this renderer to items whose getViewType returns
        // that id.
        super(ReviewItem.REVIEW_LAYOUT_ID, context);
    }

    @Override
    public void bindViewHolder(RenderableItem model, RecyclerView.ViewHolder holder, int position) {
        // The casts require a ReviewItem and a holder made by createReviewHolder; any other pair
        // throws ClassCastException.
        bindReviewItem((ReviewItem) model, (ReviewViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return createReviewHolder(parent);
    }

    public void bindReviewItem(ReviewItem item, ReviewViewHolder reviewViewHolder, int position) {
        reviewViewHolder.bind(item.getReview());
    }

    public ReviewViewHolder createReviewHolder(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        ListItemReviewBinding viewBinding = ListItemReviewBinding.inflate(layoutInflater, parent, false);
        return new ReviewViewHolder(viewBinding);
    }
}

/*
 * Builds an animator that grows or shrinks a RecyclerView item from its current height to the
 * height its content now needs. The target height comes from remeasuring the item against its
 * parent's width. HeightAnimator changes the height on each frame. Two listeners keep the holder
 * from being recycled while it animates, and afterwards set width MATCH_PARENT and height
 * WRAP_CONTENT.
 */
package io.totalcoin.lib.core.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerAnimations {

    public static Animator createMeasureAnimator(RecyclerView.ViewHolder viewHolder) {
        View parentView = (View) viewHolder.itemView.getParent();
        // The parent's measured width bounds the remeasure, so an item not attached to any parent
        // cannot be measured and this throws.
        if (parentView == null) {
            throw new IllegalStateException("View hasn't any parent");
        }

        // The start height must be read before measure() below overwrites the measured size.
        int startMeasuredHeight = viewHolder.itemView.getMeasuredHeight();
        // AT_MOST the parent width with an UNSPECIFIED height yields the height the content wants
        // with no limit; for example, an item now 120 px tall whose expanded text needs 300 px
        // gives an end height of 300.
        viewHolder.itemView.measure(
                View.MeasureSpec.makeMeasureSpec(parentView.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        int endMeasuredHeight = viewHolder.itemView.getMeasuredHeight();

        Animator animator = HeightAnimator.createHeightAnimator(viewHolder.itemView, startMeasuredHeight, endMeasuredHeight);
        animator.addListener(new RecyclableListener(viewHolder));
        // The animation leaves a fixed pixel height in the layout params; restoring WRAP_CONTENT
        // afterwards lets later content changes resize the item again.
        animator.addListener(new LayoutSizeListener(viewHolder.itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return animator;
    }

    /**
     * Marks the holder non-recyclable for the length of the animation so the view is not rebound
     * to another item mid-animation; end and cancel both restore it.
     */
    public static class RecyclableListener extends AnimatorListenerAdapter {
        private final RecyclerView.ViewHolder viewHolder;

        public RecyclableListener(RecyclerView.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            viewHolder.setIsRecyclable(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            viewHolder.setIsRecyclable(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            viewHolder.setIsRecyclable(true);
        }
    }

    /**
     * Writes a fixed width and height into a view's layout params once an animation ends,
     * replacing whatever size the animation left behind.
     */
    public static class LayoutSizeListener extends AnimatorListenerAdapter {
        private final View view;
        private final int width;
        private final int height;

        public LayoutSizeListener(View view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }
}

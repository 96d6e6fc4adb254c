/*
 * Animates a view's height by writing each integer a ValueAnimator produces into the view's layout
 * params. createHeightAnimator only builds the animator and attaches a HeightUpdateListener, so
 * the caller must start it, and can add more listeners first.
 */
package io.totalcoin.lib.core.ui.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class HeightAnimator {

    public static Animator createHeightAnimator(View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new HeightUpdateListener(view));
        return animator;
    }

    public static class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final View view;

        public HeightUpdateListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The cast works because ofInt produces Integer values; calling setLayoutParams again
            // makes the view request a new layout, so each frame's height actually shows.
            layoutParams.height = (int) animation.getAnimatedValue();
            view.setLayoutParams(layoutParams);
        }
    }
}

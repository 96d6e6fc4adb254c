/*
 * Animates showing, hiding, expanding and collapsing views. show and hide fade a view in or out
 * and set its visibility. expand and collapse turn the view's height in dp into a duration capped
 * at 600ms and run a height animation; a Flowable reports the end by emitting the final visibility
 * and completing. expandItem and collapseItem do the same for RecyclerView holders through
 * RecyclerAnimations and swap the holder's arrow icon.
 */
package io.totalcoin.lib.core.ui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.lib.core.ui.UiResources;
import io.totalcoin.lib.core.ui.animation.HasViews;
import io.totalcoin.lib.core.ui.animation.RecyclerAnimations;

public class ViewAnimations {

    public static void show(View view) {
        // A view that is already visible is left alone, so calling show twice does not restart the
        // fade.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
        // Visibility is set before the fade starts so that the fade is drawn.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(anim);
        view.requestLayout();
    }

    public static void hide(View view, boolean invisible) {
        // Returns early for GONE or INVISIBLE whatever invisible says, so hide never switches a
        // hidden view between the two.
        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
        view.startAnimation(anim);
        // invisible picks INVISIBLE, which keeps the view's space, or GONE, which frees it.
        view.setVisibility(invisible ? View.INVISIBLE : View.GONE);
        view.requestLayout();
    }

    public static Flowable<Integer> expand(View v) {
        // Measures with the root view's width as an upper bound and an unbounded height, which
        // gives the height the view wants for its full content.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getRootView().getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();
        float density = v.getContext().getResources().getDisplayMetrics().density;

        // The 600 cap applies to dp, and expandHeight uses that number as milliseconds: 300px at
        // density 2 is 150dp and 150ms, while 2000px gives 1000dp, capped at 600ms.
        return expandHeight(v, Math.min((int) (targetHeight / density), 600));
    }

    private static Flowable<Integer> expandHeight(View view, int height) {
        final BehaviorProcessor<Integer> subject = BehaviorProcessor.create();
        // The target is the measured height that expand has just computed, so this must run after
        // that measure call; the height parameter is the duration.
        final int targetHeight = view.getMeasuredHeight();

        if (view.getLayoutParams() != null) {
            // The view starts at 1px rather than its current height, so it grows from almost
            // nothing.
            view.getLayoutParams().height = 1;
        } else {
            view.setMinimumHeight(1);
        }
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height becomes WRAP_CONTENT instead of the measured
                // pixels, so the view can resize if its content changes later; the Flowable then
                // gets VISIBLE and completes.
                if (interpolatedTime == 1) {
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // For example, a targetHeight of 400px at interpolatedTime 0.5 gives 200px.
                    view.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
                }
                view.requestLayout();

                if (interpolatedTime == 1) {
                    subject.onNext(View.VISIBLE);
                    subject.onComplete();
                }
            }
        };

        // Never shorter than 50ms, so tiny views still animate visibly.
        a.setDuration(Math.max(50, height)); // 1dp/ms
        view.startAnimation(a);
        return subject;
    }

    public static Flowable<Integer> collapse(final View v) {
        // Uses the current measured height without remeasuring, so the view must already have been
        // laid out.
        final int targetHeight = v.getMeasuredHeight();
        float density = v.getContext().getResources().getDisplayMetrics().density;

        return collapseHeight(v, Math.min((int) (targetHeight / density), 600));
    }

    private static Flowable<Integer> collapseHeight(final View view, int duration) {
        final BehaviorProcessor<Integer> subject = BehaviorProcessor.create();
        final int initialHeight = view.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    subject.onNext(View.GONE);
                    subject.onComplete();
                } else {
                    // Shrinks from initialHeight: 400px at 0.25 gives 400 - 100 = 300px. The last
                    // frame sets GONE instead of a zero height, which leaves layoutParams.height
                    // at the last shrunken value.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration(Math.max(50, duration));
        view.startAnimation(a);
        return subject;
    }

    public static <VH extends RecyclerView.ViewHolder & HasViews> void expandItem(VH holder, boolean animate) {
        if (animate) {
            // The item is made visible before the measure animator is built, and its alpha fades
            // to 1 only after that animator ends.
            holder.getItemView().setVisibility(View.VISIBLE);
            Animator anim = RecyclerAnimations.createMeasureAnimator(holder);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(holder.getItemView(), View.ALPHA, 1.0f);
                    fadeAnim.addListener(new RecyclerAnimations.RecyclableListener(holder));
                    fadeAnim.start();
                }
            });
            anim.start();
        } else {
            holder.getItemView().setVisibility(View.VISIBLE);
            holder.getItemView().setAlpha(1);
        }
        // The arrow icon is swapped only if the holder exposes a TextView, and the drawable goes
        // on the right side.
        if (holder.getTextView() != null) {
            Drawable d = ContextCompat.getDrawable(holder.itemView.getContext(), UiResources.Drawables.ic_expandable_layout_up);
            holder.getTextView().setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        }
    }

    public static <VH extends RecyclerView.ViewHolder & HasViews> void collapseItem(final VH holder, boolean animate) {
        if (animate) {
            // The animator is created while the item is GONE, and the item is made VISIBLE right
            // after so it stays on screen while animating. Reordering these lines changes the
            // state createMeasureAnimator sees.
            holder.getItemView().setVisibility(View.GONE);
            Animator anim = RecyclerAnimations.createMeasureAnimator(holder);

            holder.getItemView().setVisibility(View.VISIBLE);

            // End and cancel both leave the item GONE and transparent, so an interrupted collapse
            // still ends hidden.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    holder.getItemView().setVisibility(View.GONE);
                    holder.getItemView().setAlpha(0);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    holder.getItemView().setVisibility(View.GONE);
                    holder.getItemView().setAlpha(0);
                }
            });
            anim.start();
        } else {
            holder.getItemView().setVisibility(View.GONE);
            holder.getItemView().setAlpha(0);
        }
        if (holder.getTextView() != null) {
            Drawable d = ContextCompat.getDrawable(holder.itemView.getContext(), UiResources.Drawables.ic_expandable_layout_down);
            holder.getTextView().setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        }
    }

}

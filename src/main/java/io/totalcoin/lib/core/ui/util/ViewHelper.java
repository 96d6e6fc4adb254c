/*
 * Static view utilities: screen width, dp and sp to pixel conversion, AppCompat drawable loading,
 * a recursive search of a view tree by tag, and tinting. The single-side setDrawable helpers chain
 * getDrawable and tintDrawable, so one call loads, tints and places an icon on a TextView.
 * setDrawablesLeftRight places two icons without tinting. ImageProvider is a one-method interface
 * that exposes an ImageView.
 */
package io.totalcoin.lib.core.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewHelper {

    /**
     * Get the screen width in pixels
     *
     * @return the screen width in pixels
     */
    public static int getScreenWidth(Context context) {
        // Display.getSize reports the area available to the app, which can be smaller than the
        // physical panel when system bars take space.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Convert Dp to Pixel
     */
    public static int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The cast truncates toward zero. At density 1.5, 10dp gives 15px, but 1dp gives 1.5,
        // which becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static int spToPx(Context context, float sp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // SP also scales by the user's font size setting. At density 2 with font scale 1.15, 14sp
        // gives 32.2, which truncates to 32.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }

    public static Drawable getDrawable(Context context, int resId) {
        // AppCompatResources.getDrawable may return null, so callers must handle a missing
        // drawable.
        return AppCompatResources.getDrawable(context, resId);
    }

    public static Drawable getViewHolderDrawable(RecyclerView.ViewHolder holder, int resId) {
        return getDrawable(holder.itemView.getContext(), resId);
    }

    public static Drawable getDrawableOrThrow(Context context, int resId) throws IllegalStateException {
        // Same lookup as getDrawable, but a null result becomes an IllegalStateException for
        // callers that cannot go on without the drawable.
        Drawable d = AppCompatResources.getDrawable(context, resId);
        if (d == null) {
            throw new IllegalStateException("Required resources not found!");
        }
        return d;
    }

    /**
     * Traverse views tree recursively, collecting views whose tag equals the given one
     */
    public static List<View> findViewsByTag(ViewGroup root, String tag) {
        // The root itself is never tested. A matching ViewGroup is collected but its children are
        // not searched, so nested matches under it are skipped. Results come in depth-first child
        // order.
        List<View> views = new ArrayList<>();
        int childCount = root.getChildCount();
        for (int q = 0; q < childCount; q++) {
            View child = root.getChildAt(q);
            // ObjectUtils.isEqual compares the child's tag object with the given string.
            if (ObjectUtils.isEqual(child.getTag(), tag)) {
                views.add(child);
            } else if (child instanceof ViewGroup) {
                // drill down
                views.addAll(findViewsByTag((ViewGroup) child, tag));
            }
        }
        return views;
    }

    public static Drawable tintDrawable(Context context, Drawable drawable, int colorResId) {
        // The tint is applied to the wrapped drawable, and that wrapped instance is what callers
        // must use. SRC_ATOP keeps the drawable's alpha shape and fills it with the colour.
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorResId));
        DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_ATOP);
        return wrapped;
    }

    public static void setDrawableLeft(TextView textView, int drawableResId, int colorResId) {
        Context context = textView.getContext();
        Drawable drawable = tintDrawable(context, getDrawable(context, drawableResId), colorResId);
        // Intrinsic bounds size the icon from the drawable itself. Passing null for the other
        // three sides clears any drawables already set there.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public static void setDrawableRight(TextView textView, int drawableResId, int colorResId) {
        Context context = textView.getContext();
        Drawable drawable = tintDrawable(context, getDrawable(context, drawableResId), colorResId);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public static void setDrawableTop(TextView textView, int drawableResId, int colorResId) {
        Context context = textView.getContext();
        Drawable drawable = tintDrawable(context, getDrawable(context, drawableResId), colorResId);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public static void setDrawablesLeftRight(TextView textView, int drawableLeftResId, int drawableRightResId) {
        Context context = textView.getContext();
        Drawable drawableLeft = getDrawable(context, drawableLeftResId);
        Drawable drawableRight = getDrawable(context, drawableRightResId);
        // Unlike the single-side helpers, no tint is applied; the top and bottom positions are
        // cleared.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableRight, null);
    }

    public static interface ImageProvider {
        ImageView getImageView();
    }
}

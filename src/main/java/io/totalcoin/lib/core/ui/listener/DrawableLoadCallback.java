/*
 * Picasso callback that, when an image load fails, puts a fallback drawable on the view holder's
 * image view. ViewHelper resolves the fallback from the placeholder resource. The holder is held
 * through a WeakReference so that a pending load does not keep it reachable; successful loads do
 * nothing.
 */
package io.totalcoin.lib.core.ui.listener;

import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;

import io.totalcoin.lib.core.ui.util.ViewHelper;

import java.lang.ref.WeakReference;

public class DrawableLoadCallback<T extends RecyclerView.ViewHolder & ViewHelper.ImageProvider> extends Callback.EmptyCallback {

    private final int placeholderRes;
    private final WeakReference<T> viewRef;

    public DrawableLoadCallback(T viewHolder, int placeholderRes) {
        this.placeholderRes = placeholderRes;
        this.viewRef = new WeakReference<>(viewHolder);
    }

    @Override
    public void onError(Exception e) {
        // On failure, show the fallback drawable if the view holder is still alive
        T viewHolder = viewRef.get();
        if (viewHolder != null) {
            Drawable drawable = ViewHelper.getViewHolderDrawable(viewHolder, placeholderRes);
            // If ViewHelper returns no drawable, the image view is left as it was.
            if (drawable != null) {
                viewHolder.getImageView().setImageDrawable(drawable);
            }
        }
    }
}

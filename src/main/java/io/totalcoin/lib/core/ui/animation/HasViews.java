package io.totalcoin.lib.core.ui.animation;

import android.view.View;
import android.widget.TextView;

/**
 * Gives access to an item view and a text view.
 */
public interface HasViews {

    /**
     * Returns the item view.
     */
    View getItemView();

    /**
     * Returns a text view.
     */
    TextView getTextView();

}

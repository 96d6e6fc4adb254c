/*
 * An ItemTouchHelper whose drawing is guarded: any Throwable from the parent onDraw is logged
 * through CompositeAnalytics under a fixed tag and swallowed, so the RecyclerView frame finishes
 * instead of crashing.
 */
package io.totalcoin.feature.exchange.impl.presentation.market.view.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;

public class SafeItemTouchHelper
        extends ItemTouchHelper {

    SafeItemTouchHelper(ItemTouchHelper.Callback callback) {
        super(callback);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        try {
            super.onDraw(canvas, parent, state);
        } catch (Throwable throwable) {
            CompositeAnalytics.logException("SwipeTouchHelper.onDraw()", throwable);
        }
    }
}

/*
 * Horizontal linear layout manager that shrinks each child according to how far its center lies
 * from the middle of the layout. Scaling runs after every scroll and after every layout pass.
 */
package io.totalcoin.feature.wallet.impl.presentation.main.view.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class WalletsLayoutManager extends LinearLayoutManager {

  private static final float MIN_SCALE = 0.88f;

  public WalletsLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    setOrientation(HORIZONTAL);
  }

  @Override
  public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
    int scrollBy = super.scrollHorizontallyBy(dx, recycler, state);

    float midpoint = getWidth() / 2.f;
    // Distance is capped at three quarters of half the width, so every child beyond that is at
    // MIN_SCALE.
    float leftSideDistance = 0.75f * midpoint;

    // Children shrink towards MIN_SCALE the further their center lies from the middle of the layout
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child == null) {
        continue;
      }

      float childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.f;

      float distance = Math.min(leftSideDistance, Math.abs(midpoint
          - childMid)) - 0;

      // With width 1000 the midpoint is 500 and the cap is 375; a child centered at 500 keeps
      // scale 1, one at 687.5 gets 1 - 0.12 * 0.5 = 0.94, and one at 900 gets 0.88.
      float scale = 1  + (MIN_SCALE - 1) * distance / (leftSideDistance - 0);
      child.setScaleX(scale);
      child.setScaleY(scale);
    }

    return scrollBy;
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    super.onLayoutChildren(recycler, state);
    // A zero scroll applies the scaling to freshly laid-out children without moving them.
    scrollHorizontallyBy(0, recycler, state);
  }
}

/*
 * Maps the activity_review_list layout onto a holder of six final view references: an app bar, a
 * RecyclerView, a count label, a SwipeRefreshLayout, a title and a toolbar. Callers either inflate
 * the layout here or hand an existing tree to bind. bind searches rootView and its descendants by
 * id in a fixed order, and builds the holder only when all six lookups succeed. Otherwise it
 * throws, naming the first id it could not find.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import io.totalcoin.feature.otc.impl.R;

public final class ReviewListBinding {
  /**
   * The tree's root is held privately as a LinearLayout, matching the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RecyclerView reviewRecyclerView;

  @NonNull
  public final TextView reviewsCountTextView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  private ReviewListBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull RecyclerView reviewRecyclerView, @NonNull TextView reviewsCountTextView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView titleTextView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.reviewRecyclerView = reviewRecyclerView;
    this.reviewsCountTextView = reviewsCountTextView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no parent-derived layout params, and the result is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the root's layout params here. addView below attaches it,
    // and that call needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_review_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewListBinding bind(@NonNull View rootView) {
    // Each missing view records its name and leaves the block.
    String missingId;
    // If reviews_count_text_view and toolbar are both missing, the thrown message names
    // reviewsCountTextView, because the lookups stop at the first miss.
    missingId: {
      AppBarLayout appBarLayout = rootView.findViewById(R.id.actionbar_view);
      if (appBarLayout == null) {
        missingId = "actionbarView";
        break missingId;
      }

      RecyclerView reviewRecyclerView = rootView.findViewById(R.id.review_recycler_view);
      if (reviewRecyclerView == null) {
        missingId = "reviewRecyclerView";
        break missingId;
      }

      TextView reviewsCountTextView = rootView.findViewById(R.id.reviews_count_text_view);
      if (reviewsCountTextView == null) {
        missingId = "reviewsCountTextView";
        break missingId;
      }

      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
      if (swipeRefreshLayout == null) {
        missingId = "swipeRefreshLayout";
        break missingId;
      }

      TextView titleTextView = rootView.findViewById(R.id.title_text_view);
      if (titleTextView == null) {
        missingId = "titleTextView";
        break missingId;
      }

      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        missingId = "toolbar";
        break missingId;
      }

      // The LinearLayout cast means bind accepts only the layout's root. Any other view class
      // throws ClassCastException after the lookups.
      return new ReviewListBinding((LinearLayout) rootView, appBarLayout, reviewRecyclerView,
          reviewsCountTextView, swipeRefreshLayout, titleTextView, toolbar);
    }
    // missingId is always assigned on this path, e.g. "swipeRefreshLayout" when
    // R.id.swipe_refresh_layout is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the review list item layout, a RelativeLayout root with four text views for date, rating,
 * review text and time, to final fields. inflate creates R.layout.list_item_review and passes its
 * root to bind, which looks up each id in turn. Any missing view stops bind with a
 * NullPointerException carrying that view's name, so a returned binding always has every field
 * set.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.totalcoin.feature.otc.impl.R;

public final class ListItemReviewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView ratingTextView;

  @NonNull
  public final TextView reviewTextView;

  @NonNull
  public final TextView timeTextView;

  private ListItemReviewBinding(@NonNull RelativeLayout rootView, @NonNull TextView dateTextView,
      @NonNull TextView ratingTextView, @NonNull TextView reviewTextView,
      @NonNull TextView timeTextView) {
    this.rootView = rootView;
    this.dateTextView = dateTextView;
    this.ratingTextView = ratingTextView;
    this.reviewTextView = reviewTextView;
    this.timeTextView = timeTextView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so the caller decides when the row joins the
    // hierarchy unless attachToParent asks for it at once.
    View root = inflater.inflate(R.layout.list_item_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemReviewBinding bind(@NonNull View rootView) {
    // The name of the view being looked up is kept so that a missing view can be reported.
    int id;
    String viewName;
    missingId: {
      id = R.id.date_text_view;
      viewName = "dateTextView";
      TextView dateTextView = rootView.findViewById(id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.rating_text_view;
      viewName = "ratingTextView";
      TextView ratingTextView = rootView.findViewById(id);
      if (ratingTextView == null) {
        break missingId;
      }

      id = R.id.review_text_view;
      viewName = "reviewTextView";
      TextView reviewTextView = rootView.findViewById(id);
      if (reviewTextView == null) {
        break missingId;
      }

      id = R.id.time_text_view;
      viewName = "timeTextView";
      TextView timeTextView = rootView.findViewById(id);
      if (timeTextView == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout; any other view type that still holds all four ids
      // throws ClassCastException here.
      return new ListItemReviewBinding((RelativeLayout) rootView, dateTextView, ratingTextView,
          reviewTextView, timeTextView);
    }
    // If, say, time_text_view is missing, the first three lookups pass and this throws "Missing
    // required view with ID: timeTextView".
    throw new NullPointerException("Missing required view with ID: ".concat(viewName));
  }
}

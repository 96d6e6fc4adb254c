/*
 * Binds one item_view_offer row: inflate creates the view tree and bind looks up ten child views
 * by ID, seven TextViews, two ImageViews and a plain View, and stores them in final fields beside
 * a RelativeLayout root. Because bind throws on the first missing view, an instance always has all
 * ten fields set, so code filling a row can write to any of them without null checks.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.totalcoin.feature.otc.impl.R;

/**
 * The constructor is private, so bind is the only path to an instance and its arguments are the
 * fields' only source.
 */
public final class ItemViewOfferBinding {
  /**
   * Returned by getRoot; bind casts the root to RelativeLayout before it gets here.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView otcOfferLimit;

  @NonNull
  public final TextView otcOfferPrice;

  @NonNull
  public final TextView otcOfferPriceTitle;

  @NonNull
  public final TextView otcOfferUserDealsCount;

  @NonNull
  public final TextView otcOfferUserName;

  @NonNull
  public final ImageView responseTimeImageView;

  @NonNull
  public final TextView responseTimeTextView;

  @NonNull
  public final ImageView statusImageView;

  @NonNull
  public final TextView statusTextView;

  /**
   * Held as a plain View, so callers can use only View methods on it without a cast.
   */
  @NonNull
  public final View textDividerView;

  private ItemViewOfferBinding(@NonNull RelativeLayout rootView, @NonNull TextView otcOfferLimit,
      @NonNull TextView otcOfferPrice, @NonNull TextView otcOfferPriceTitle,
      @NonNull TextView otcOfferUserDealsCount, @NonNull TextView otcOfferUserName,
      @NonNull ImageView responseTimeImageView, @NonNull TextView responseTimeTextView,
      @NonNull ImageView statusImageView, @NonNull TextView statusTextView,
      @NonNull View textDividerView) {
    this.rootView = rootView;
    this.otcOfferLimit = otcOfferLimit;
    this.otcOfferPrice = otcOfferPrice;
    this.otcOfferPriceTitle = otcOfferPriceTitle;
    this.otcOfferUserDealsCount = otcOfferUserDealsCount;
    this.otcOfferUserName = otcOfferUserName;
    this.responseTimeImageView = responseTimeImageView;
    this.responseTimeTextView = responseTimeTextView;
    this.statusImageView = statusImageView;
    this.statusTextView = statusTextView;
    this.textDividerView = textDividerView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the row root; a given parent still supplies the
    // layout params the root is inflated with.
    View root = inflater.inflate(R.layout.item_view_offer, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewOfferBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // Lookups follow field order and stop at the first null; its name goes to missingId and
    // control jumps past the return to the throw, e.g. a missing status_image_view is reported
    // even if text_divider_view is also absent.
    missingId: {
      id = R.id.otc_offer_limit;
      TextView otcOfferLimit = rootView.findViewById(id);
      if (otcOfferLimit == null) {
        missingId = "otcOfferLimit";
        break missingId;
      }

      id = R.id.otc_offer_price;
      TextView otcOfferPrice = rootView.findViewById(id);
      if (otcOfferPrice == null) {
        missingId = "otcOfferPrice";
        break missingId;
      }

      id = R.id.otc_offer_price_title;
      TextView otcOfferPriceTitle = rootView.findViewById(id);
      if (otcOfferPriceTitle == null) {
        missingId = "otcOfferPriceTitle";
        break missingId;
      }

      id = R.id.otc_offer_user_deals_count;
      TextView otcOfferUserDealsCount = rootView.findViewById(id);
      if (otcOfferUserDealsCount == null) {
        missingId = "otcOfferUserDealsCount";
        break missingId;
      }

      id = R.id.otc_offer_user_name;
      TextView otcOfferUserName = rootView.findViewById(id);
      if (otcOfferUserName == null) {
        missingId = "otcOfferUserName";
        break missingId;
      }

      id = R.id.response_time_image_view;
      ImageView responseTimeImageView = rootView.findViewById(id);
      if (responseTimeImageView == null) {
        missingId = "responseTimeImageView";
        break missingId;
      }

      id = R.id.response_time_text_view;
      TextView responseTimeTextView = rootView.findViewById(id);
      if (responseTimeTextView == null) {
        missingId = "responseTimeTextView";
        break missingId;
      }

      id = R.id.status_image_view;
      ImageView statusImageView = rootView.findViewById(id);
      if (statusImageView == null) {
        missingId = "statusImageView";
        break missingId;
      }

      id = R.id.status_text_view;
      TextView statusTextView = rootView.findViewById(id);
      if (statusTextView == null) {
        missingId = "statusTextView";
        break missingId;
      }

      id = R.id.text_divider_view;
      // Any view class satisfies this lookup, since the field type is View.
      View textDividerView = rootView.findViewById(id);
      if (textDividerView == null) {
        missingId = "textDividerView";
        break missingId;
      }

      // Reached only when all ten lookups succeeded; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new ItemViewOfferBinding((RelativeLayout) rootView, otcOfferLimit, otcOfferPrice,
          otcOfferPriceTitle, otcOfferUserDealsCount, otcOfferUserName, responseTimeImageView,
          responseTimeTextView, statusImageView, statusTextView, textDividerView);
    }
    // The message names only the first missing field in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

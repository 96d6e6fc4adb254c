/*
 * Binds the dialog_price_changed layout: bind looks up two buttons and six text views under a root
 * view and stores them in final fields, so callers reach each view without further lookups. Both
 * inflate overloads create the view tree and then hand its root to bind. bind either returns an
 * instance with every field set or throws, so no field of an instance is ever null.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.totalcoin.feature.otc.impl.R;

public final class DialogPriceChangedBinding {
  /**
   * Private and read through getRoot; bind casts the supplied root to LinearLayout before it is
   * stored here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView dealSumTextView;

  @NonNull
  public final TextView hintTitleTextView;

  @NonNull
  public final TextView newLimitsTextView;

  @NonNull
  public final TextView newPriceTextView;

  @NonNull
  public final TextView oldLimitsTextView;

  @NonNull
  public final TextView oldPriceTextView;

  private DialogPriceChangedBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull Button continueButton, @NonNull TextView dealSumTextView,
      @NonNull TextView hintTitleTextView, @NonNull TextView newLimitsTextView,
      @NonNull TextView newPriceTextView, @NonNull TextView oldLimitsTextView,
      @NonNull TextView oldPriceTextView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.continueButton = continueButton;
    this.dealSumTextView = dealSumTextView;
    this.hintTitleTextView = hintTitleTextView;
    this.newLimitsTextView = newLimitsTextView;
    this.newPriceTextView = newPriceTextView;
    this.oldLimitsTextView = oldLimitsTextView;
    this.oldPriceTextView = oldPriceTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPriceChangedBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and false, so the inflated root is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPriceChangedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the returned view is the layout's own root, which bind needs; a
    // non-null parent here only supplies layout params, and attaching happens separately below.
    View root = inflater.inflate(R.layout.dialog_price_changed, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPriceChangedBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // Each failed lookup stores its field name and breaks to the throw, so lookups stop at the
    // first gap and only that one is named; with continue_button and old_price_text_view both
    // absent, the message names continueButton.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        missingId = "cancelButton";
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        missingId = "continueButton";
        break missingId;
      }

      id = R.id.deal_sum_text_view;
      TextView dealSumTextView = rootView.findViewById(id);
      if (dealSumTextView == null) {
        missingId = "dealSumTextView";
        break missingId;
      }

      id = R.id.hint_title_text_view;
      TextView hintTitleTextView = rootView.findViewById(id);
      if (hintTitleTextView == null) {
        missingId = "hintTitleTextView";
        break missingId;
      }

      id = R.id.new_limits_text_view;
      TextView newLimitsTextView = rootView.findViewById(id);
      if (newLimitsTextView == null) {
        missingId = "newLimitsTextView";
        break missingId;
      }

      id = R.id.new_price_text_view;
      TextView newPriceTextView = rootView.findViewById(id);
      if (newPriceTextView == null) {
        missingId = "newPriceTextView";
        break missingId;
      }

      id = R.id.old_limits_text_view;
      TextView oldLimitsTextView = rootView.findViewById(id);
      if (oldLimitsTextView == null) {
        missingId = "oldLimitsTextView";
        break missingId;
      }

      id = R.id.old_price_text_view;
      TextView oldPriceTextView = rootView.findViewById(id);
      if (oldPriceTextView == null) {
        missingId = "oldPriceTextView";
        break missingId;
      }

      // Reached only after all eight lookups succeed; a root that is not a LinearLayout fails here
      // with ClassCastException.
      return new DialogPriceChangedBinding((LinearLayout) rootView, cancelButton, continueButton,
          dealSumTextView, hintTitleTextView, newLimitsTextView, newPriceTextView,
          oldLimitsTextView, oldPriceTextView);
    }
    // missingId is set before every break that reaches this line, giving e.g. "Missing required
    // view with ID: cancelButton".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

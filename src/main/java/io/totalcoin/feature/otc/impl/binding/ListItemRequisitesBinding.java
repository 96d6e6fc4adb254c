/*
 * Binds the requisites list item layout to typed fields for its payment method image, name, number
 * text and remove button. inflate builds R.layout.list_item_requisites under the given parent
 * without attaching it, and adds it only when asked. It then calls bind, which checks four ids in
 * order and either builds the binding or throws a NullPointerException naming the first view it
 * could not find.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import io.totalcoin.feature.otc.impl.R;

public final class ListItemRequisitesBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView paymentMethodImageView;

  @NonNull
  public final TextView paymentMethodNameTextView;

  @NonNull
  public final AppCompatTextView paymentMethodNumberTextView;

  @NonNull
  public final ImageButton removeRequisitesButton;

  private ListItemRequisitesBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView paymentMethodImageView, @NonNull TextView paymentMethodNameTextView,
      @NonNull AppCompatTextView paymentMethodNumberTextView,
      @NonNull ImageButton removeRequisitesButton) {
    this.rootView = rootView;
    this.paymentMethodImageView = paymentMethodImageView;
    this.paymentMethodNameTextView = paymentMethodNameTextView;
    this.paymentMethodNumberTextView = paymentMethodNumberTextView;
    this.removeRequisitesButton = removeRequisitesButton;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemRequisitesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for the root's layout parameters here; when attachToParent is true
    // parent must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.list_item_requisites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemRequisitesBinding bind(@NonNull View rootView) {
    // The name of the view being looked up is kept so that a missing view can be reported.
    int id;
    String viewName;
    // Lookup order decides which view is reported when several are missing: with neither the
    // number text nor the remove button present, the error names otcPaymentMethodNumberTextView.
    missingId: {
      id = R.id.otc_payment_method_image_view;
      viewName = "otcPaymentMethodImageView";
      ImageView paymentMethodImageView = rootView.findViewById(id);
      if (paymentMethodImageView == null) {
        break missingId;
      }

      id = R.id.otc_payment_method_name_text_view;
      viewName = "otcPaymentMethodNameTextView";
      TextView paymentMethodNameTextView = rootView.findViewById(id);
      if (paymentMethodNameTextView == null) {
        break missingId;
      }

      id = R.id.otc_payment_method_number_text_view;
      viewName = "otcPaymentMethodNumberTextView";
      // Typed as AppCompatTextView, so the view under this id must be that class or a subclass or
      // the assignment throws ClassCastException.
      AppCompatTextView paymentMethodNumberTextView = rootView.findViewById(id);
      if (paymentMethodNumberTextView == null) {
        break missingId;
      }

      id = R.id.remove_requisites_image_button;
      // The reported names follow the layout ids and differ from the field names, so the error
      // will say removeRequisitesImageButton, not removeRequisitesButton.
      viewName = "removeRequisitesImageButton";
      ImageButton removeRequisitesButton = rootView.findViewById(id);
      if (removeRequisitesButton == null) {
        break missingId;
      }

      return new ListItemRequisitesBinding((RelativeLayout) rootView, paymentMethodImageView,
          paymentMethodNameTextView, paymentMethodNumberTextView, removeRequisitesButton);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(viewName));
  }
}

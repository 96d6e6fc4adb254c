/*
 * Binds one list_item_advertisement row: inflate builds the view tree and passes its root to bind,
 * which looks up thirteen child views by ID, six TextViews, a Switch, an ImageButton, an ImageView
 * and four plain Views named otcAdvHr1 to otcAdvHr4, and keeps them in final fields next to the
 * RelativeLayout root. bind returns an instance only when every lookup succeeds and otherwise
 * throws naming the first missing view, so code filling a row can use any field without null
 * checks.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.totalcoin.feature.otc.impl.R;

/**
 * Instances come only from bind because the constructor is private; each field is assigned once
 * there.
 */
public final class ListItemAdvertisementBinding {
  /**
   * Exposed through getRoot; bind casts the root to RelativeLayout first.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView advEditTextView;

  @NonNull
  public final TextView advLimitsTextView;

  @NonNull
  public final TextView advPaymentMethodInfoTextView;

  @NonNull
  public final TextView advPaymentMethodTextView;

  @NonNull
  public final TextView advPriceInfoTextView;

  @NonNull
  public final TextView advPriceTextView;

  /**
   * Typed android.widget.Switch, so the view under advertisement_switch must be that class or a
   * subclass.
   */
  @NonNull
  public final Switch advertisementSwitch;

  @NonNull
  public final ImageButton deleteAdvertisementImageButton;

  /**
   * The four otcAdvHr fields are plain Views, so any view class matches their lookups and only
   * View methods are available on them.
   */
  @NonNull
  public final View otcAdvHr1;

  @NonNull
  public final View otcAdvHr2;

  @NonNull
  public final View otcAdvHr3;

  @NonNull
  public final View otcAdvHr4;

  @NonNull
  public final ImageView paymentSystemImageView;

  private ListItemAdvertisementBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView advEditTextView, @NonNull TextView advLimitsTextView,
      @NonNull TextView advPaymentMethodInfoTextView, @NonNull TextView advPaymentMethodTextView,
      @NonNull TextView advPriceInfoTextView, @NonNull TextView advPriceTextView,
      @NonNull Switch advertisementSwitch, @NonNull ImageButton deleteAdvertisementImageButton,
      @NonNull View otcAdvHr1, @NonNull View otcAdvHr2, @NonNull View otcAdvHr3,
      @NonNull View otcAdvHr4, @NonNull ImageView paymentSystemImageView) {
    this.rootView = rootView;
    this.advEditTextView = advEditTextView;
    this.advLimitsTextView = advLimitsTextView;
    this.advPaymentMethodInfoTextView = advPaymentMethodInfoTextView;
    this.advPaymentMethodTextView = advPaymentMethodTextView;
    this.advPriceInfoTextView = advPriceInfoTextView;
    this.advPriceTextView = advPriceTextView;
    this.advertisementSwitch = advertisementSwitch;
    this.deleteAdvertisementImageButton = deleteAdvertisementImageButton;
    this.otcAdvHr1 = otcAdvHr1;
    this.otcAdvHr2 = otcAdvHr2;
    this.otcAdvHr3 = otcAdvHr3;
    this.otcAdvHr4 = otcAdvHr4;
    this.paymentSystemImageView = paymentSystemImageView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAdvertisementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the row root; a non-null parent only supplies layout params.
    View root = inflater.inflate(R.layout.list_item_advertisement, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAdvertisementBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // Thirteen lookups in field order; the first null stores its field name and breaks to the
    // throw, so with both adv_price_text_view and otc_adv_hr2 missing, only advPriceTextView is
    // reported.
    missingId: {
      id = R.id.adv_edit_text_view;
      TextView advEditTextView = rootView.findViewById(id);
      if (advEditTextView == null) {
        missingId = "advEditTextView";
        break missingId;
      }

      id = R.id.adv_limits_text_view;
      TextView advLimitsTextView = rootView.findViewById(id);
      if (advLimitsTextView == null) {
        missingId = "advLimitsTextView";
        break missingId;
      }

      id = R.id.adv_payment_method_info_text_view;
      TextView advPaymentMethodInfoTextView = rootView.findViewById(id);
      if (advPaymentMethodInfoTextView == null) {
        missingId = "advPaymentMethodInfoTextView";
        break missingId;
      }

      id = R.id.adv_payment_method_text_view;
      TextView advPaymentMethodTextView = rootView.findViewById(id);
      if (advPaymentMethodTextView == null) {
        missingId = "advPaymentMethodTextView";
        break missingId;
      }

      id = R.id.adv_price_info_text_view;
      TextView advPriceInfoTextView = rootView.findViewById(id);
      if (advPriceInfoTextView == null) {
        missingId = "advPriceInfoTextView";
        break missingId;
      }

      id = R.id.adv_price_text_view;
      TextView advPriceTextView = rootView.findViewById(id);
      if (advPriceTextView == null) {
        missingId = "advPriceTextView";
        break missingId;
      }

      id = R.id.advertisement_switch;
      // The generic findViewById result is cast to Switch on assignment, so a view of another
      // class under this ID throws ClassCastException rather than reaching the null check.
      Switch advertisementSwitch = rootView.findViewById(id);
      if (advertisementSwitch == null) {
        missingId = "advertisementSwitch";
        break missingId;
      }

      id = R.id.delete_advertisement_image_button;
      ImageButton deleteAdvertisementImageButton = rootView.findViewById(id);
      if (deleteAdvertisementImageButton == null) {
        missingId = "deleteAdvertisementImageButton";
        break missingId;
      }

      id = R.id.otc_adv_hr1;
      View otcAdvHr1 = rootView.findViewById(id);
      if (otcAdvHr1 == null) {
        missingId = "otcAdvHr1";
        break missingId;
      }

      id = R.id.otc_adv_hr2;
      View otcAdvHr2 = rootView.findViewById(id);
      if (otcAdvHr2 == null) {
        missingId = "otcAdvHr2";
        break missingId;
      }

      id = R.id.otc_adv_hr3;
      View otcAdvHr3 = rootView.findViewById(id);
      if (otcAdvHr3 == null) {
        missingId = "otcAdvHr3";
        break missingId;
      }

      id = R.id.otc_adv_hr4;
      View otcAdvHr4 = rootView.findViewById(id);
      if (otcAdvHr4 == null) {
        missingId = "otcAdvHr4";
        break missingId;
      }

      // Last lookup; a missing payment_system_image_view is reported only if all twelve earlier
      // views were found.
      id = R.id.payment_system_image_view;
      ImageView paymentSystemImageView = rootView.findViewById(id);
      if (paymentSystemImageView == null) {
        missingId = "paymentSystemImageView";
        break missingId;
      }

      // Reached only when all thirteen lookups found a view; the root cast can still throw
      // ClassCastException.
      return new ListItemAdvertisementBinding((RelativeLayout) rootView, advEditTextView,
          advLimitsTextView, advPaymentMethodInfoTextView, advPaymentMethodTextView,
          advPriceInfoTextView, advPriceTextView, advertisementSwitch,
          deleteAdvertisementImageButton, otcAdvHr1, otcAdvHr2, otcAdvHr3, otcAdvHr4,
          paymentSystemImageView);
    }
    // missingId is set on every path that reaches this throw.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed, non-null references to the views of the blocked-user list item layout, so callers
 * avoid repeated id lookups. inflate builds the layout from R.layout.list_item_blocked_user and
 * hands the root to bind. bind looks up seventeen child views by id and, only if every one is
 * found, passes them with the root to the private constructor. A failed lookup ends bind with a
 * NullPointerException naming the view instead of returning a partly filled object. The instance
 * holds no other state, and its fields are fixed once built and point into the one inflated view
 * tree.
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
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;

public final class ListItemBlockedUserBinding {
  /**
   * The root is kept private and reached through getRoot; it is the same view passed to bind, cast
   * to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView collapseInfoImageView;

  @NonNull
  public final TextView daysInSystemTextView;

  @NonNull
  public final TextView dealsSumTextView;

  @NonNull
  public final View divider;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View hr;

  @NonNull
  public final RelativeLayout otcUserDealsContainer;

  @NonNull
  public final TextView otcUserDealsText;

  @NonNull
  public final TextView otcUserRefuseText;

  @NonNull
  public final TextView otcUserTitleTextView;

  @NonNull
  public final TextView otcUserTotalAmountText;

  @NonNull
  public final TextView refuseCountTextView;

  @NonNull
  public final TextView successDealsTextView;

  @NonNull
  public final FlowButton unblockButton;

  @NonNull
  public final RelativeLayout userInfoLayout;

  @NonNull
  public final TextView userNicknameTextView;

  /**
   * Private, so bind is the only way to get an instance and every field is set from a lookup that
   * has already been checked for null.
   */
  private ListItemBlockedUserBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView collapseInfoImageView, @NonNull TextView daysInSystemTextView,
      @NonNull TextView dealsSumTextView, @NonNull View divider, @NonNull View divider1,
      @NonNull View divider2, @NonNull View hr, @NonNull RelativeLayout otcUserDealsContainer,
      @NonNull TextView otcUserDealsText, @NonNull TextView otcUserRefuseText,
      @NonNull TextView otcUserTitleTextView, @NonNull TextView otcUserTotalAmountText,
      @NonNull TextView refuseCountTextView, @NonNull TextView successDealsTextView,
      @NonNull FlowButton unblockButton, @NonNull RelativeLayout userInfoLayout,
      @NonNull TextView userNicknameTextView) {
    this.rootView = rootView;
    this.collapseInfoImageView = collapseInfoImageView;
    this.daysInSystemTextView = daysInSystemTextView;
    this.dealsSumTextView = dealsSumTextView;
    this.divider = divider;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.hr = hr;
    this.otcUserDealsContainer = otcUserDealsContainer;
    this.otcUserDealsText = otcUserDealsText;
    this.otcUserRefuseText = otcUserRefuseText;
    this.otcUserTitleTextView = otcUserTitleTextView;
    this.otcUserTotalAmountText = otcUserTotalAmountText;
    this.refuseCountTextView = refuseCountTextView;
    this.successDealsTextView = successDealsTextView;
    this.unblockButton = unblockButton;
    this.userInfoLayout = userInfoLayout;
    this.userNicknameTextView = userNicknameTextView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout parameters from the XML are
   * not resolved against any container.
   */
  @NonNull
  public static ListItemBlockedUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since attaching calls parent.addView.
   */
  @NonNull
  public static ListItemBlockedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the layout's root parameters are built for that container, but the
    // inflater is told not to attach; attachment is left to the explicit addView below so it
    // happens only on request.
    View root = inflater.inflate(R.layout.list_item_blocked_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a RelativeLayout holding every id below, because the constructor call
   * casts it; a root of another type makes the cast throw ClassCastException after all lookups
   * pass.
   */
  @NonNull
  public static ListItemBlockedUserBinding bind(@NonNull View rootView) {
    // The name of the view being looked up is kept so that a missing view can be reported.
    int id;
    String viewName;
    // Any failed lookup breaks out of this labeled block, skipping the return and reaching the
    // throw with viewName still naming the view that was not found.
    missingId: {
      id = R.id.collapse_info_image_view;
      viewName = "collapseInfoImageView";
      // findViewById searches rootView and its descendants and casts the match to the local
      // variable's type, so a view of the wrong class under this id fails with ClassCastException
      // rather than the missing-view error.
      ImageView collapseInfoImageView = rootView.findViewById(id);
      if (collapseInfoImageView == null) {
        break missingId;
      }

      id = R.id.days_in_system_text_view;
      viewName = "daysInSystemTextView";
      TextView daysInSystemTextView = rootView.findViewById(id);
      if (daysInSystemTextView == null) {
        break missingId;
      }

      id = R.id.deals_sum_text_view;
      viewName = "dealsSumTextView";
      TextView dealsSumTextView = rootView.findViewById(id);
      if (dealsSumTextView == null) {
        break missingId;
      }

      id = R.id.divider;
      viewName = "divider";
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider_1;
      viewName = "divider1";
      View divider1 = rootView.findViewById(id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider_2;
      viewName = "divider2";
      View divider2 = rootView.findViewById(id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.hr;
      viewName = "hr";
      View hr = rootView.findViewById(id);
      if (hr == null) {
        break missingId;
      }

      id = R.id.otc_user_deals_container;
      viewName = "otcUserDealsContainer";
      RelativeLayout otcUserDealsContainer = rootView.findViewById(id);
      if (otcUserDealsContainer == null) {
        break missingId;
      }

      id = R.id.otc_user_deals_text;
      viewName = "otcUserDealsText";
      TextView otcUserDealsText = rootView.findViewById(id);
      if (otcUserDealsText == null) {
        break missingId;
      }

      id = R.id.otc_user_refuse_text;
      viewName = "otcUserRefuseText";
      TextView otcUserRefuseText = rootView.findViewById(id);
      if (otcUserRefuseText == null) {
        break missingId;
      }

      id = R.id.otc_user_title_text_view;
      viewName = "otcUserTitleTextView";
      TextView otcUserTitleTextView = rootView.findViewById(id);
      if (otcUserTitleTextView == null) {
        break missingId;
      }

      id = R.id.otc_user_total_amount_text;
      viewName = "otcUserTotalAmountText";
      TextView otcUserTotalAmountText = rootView.findViewById(id);
      if (otcUserTotalAmountText == null) {
        break missingId;
      }

      id = R.id.refuse_count_text_view;
      viewName = "refuseCountTextView";
      TextView refuseCountTextView = rootView.findViewById(id);
      if (refuseCountTextView == null) {
        break missingId;
      }

      id = R.id.success_deals_text_view;
      viewName = "successDealsTextView";
      TextView successDealsTextView = rootView.findViewById(id);
      if (successDealsTextView == null) {
        break missingId;
      }

      id = R.id.unblock_button;
      viewName = "unblockButton";
      FlowButton unblockButton = rootView.findViewById(id);
      if (unblockButton == null) {
        break missingId;
      }

      id = R.id.user_info_layout;
      viewName = "userInfoLayout";
      RelativeLayout userInfoLayout = rootView.findViewById(id);
      if (userInfoLayout == null) {
        break missingId;
      }

      id = R.id.user_nickname_text_view;
      viewName = "userNicknameTextView";
      TextView userNicknameTextView = rootView.findViewById(id);
      if (userNicknameTextView == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null views.
      return new ListItemBlockedUserBinding((RelativeLayout) rootView, collapseInfoImageView,
          daysInSystemTextView, dealsSumTextView, divider, divider1, divider2, hr,
          otcUserDealsContainer, otcUserDealsText, otcUserRefuseText, otcUserTitleTextView,
          otcUserTotalAmountText, refuseCountTextView, successDealsTextView, unblockButton,
          userInfoLayout, userNicknameTextView);
    }
    // For example, if the layout had no view with id hr, the first six lookups succeed, the
    // seventh breaks out and the message reads "Missing required view with ID: hr".
    throw new NullPointerException("Missing required view with ID: ".concat(viewName));
  }
}

/*
 * Keeps typed references to the ten child views of the choose-bank activity layout, found once by
 * id. Both inflate overloads turn R.layout.activity_choose_bank into a view tree and hand it to
 * bind. bind resolves the views in alphabetical order of their field names, stops at the first
 * absent one and throws, and otherwise runs the private constructor. The root is a
 * CoordinatorLayout, which getRoot returns as is.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.totalcoin.feature.otc.impl.R;

public final class ActivityChooseBankBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextView chooseMethodTitleTextView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final TextView emptyListTextView;

  @NonNull
  public final ImageView otcOffersIcon;

  @NonNull
  public final RecyclerView otcPaymentSystemsRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView totalcoinTipImageView;

  /**
   * Only bind calls this, so each argument has already been looked up and found non-null.
   */
  private ActivityChooseBankBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull TextView chooseMethodTitleTextView,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull TextView emptyListTextView, @NonNull ImageView otcOffersIcon,
      @NonNull RecyclerView otcPaymentSystemsRecyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView titleTextView,
      @NonNull Toolbar toolbar, @NonNull ImageView totalcoinTipImageView) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.chooseMethodTitleTextView = chooseMethodTitleTextView;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.emptyListTextView = emptyListTextView;
    this.otcOffersIcon = otcOffersIcon;
    this.otcPaymentSystemsRecyclerView = otcPaymentSystemsRecyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.totalcoinTipImageView = totalcoinTipImageView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseBankBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root is not attached
    // to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseBankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is fixed at false; a non-null parent still lets it generate
    // layout params for the root, and attaching happens in the next step.
    View root = inflater.inflate(R.layout.activity_choose_bank, parent, false);
    // Calling with attachToParent true and a null parent makes parent.addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root goes through bind whether or not it was attached, so a layout missing a view fails
    // here either way.
    return bind(root);
  }

  @NonNull
  public static ActivityChooseBankBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one is reported by its field name.
    int id;
    String missingId;
    // Each lookup below sets missingId and breaks out of this block on a miss; reaching the end of
    // the block means all ten views were found. Example: with both titleTextView and toolbar
    // absent, titleTextView is checked first, so the message ends with titleTextView.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = rootView.findViewById(id);
      if (appbar == null) {
        missingId = "appbar";
        break missingId;
      }

      id = R.id.choose_method_title_text_view;
      // findViewById infers its return type from this variable, so a view with this id that is not
      // a TextView raises ClassCastException instead of being reported as missing.
      TextView chooseMethodTitleTextView = rootView.findViewById(id);
      if (chooseMethodTitleTextView == null) {
        missingId = "chooseMethodTitleTextView";
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(id);
      if (collapsingToolbarLayout == null) {
        missingId = "collapsingToolbarLayout";
        break missingId;
      }

      id = R.id.empty_list_text_view;
      TextView emptyListTextView = rootView.findViewById(id);
      if (emptyListTextView == null) {
        missingId = "emptyListTextView";
        break missingId;
      }

      id = R.id.otc_offers_icon;
      ImageView otcOffersIcon = rootView.findViewById(id);
      if (otcOffersIcon == null) {
        missingId = "otcOffersIcon";
        break missingId;
      }

      id = R.id.otc_payment_systems_recycler_view;
      RecyclerView otcPaymentSystemsRecyclerView = rootView.findViewById(id);
      if (otcPaymentSystemsRecyclerView == null) {
        missingId = "otcPaymentSystemsRecyclerView";
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        missingId = "swipeRefreshLayout";
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        missingId = "titleTextView";
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        missingId = "toolbar";
        break missingId;
      }

      id = R.id.totalcoin_tip_image_view;
      ImageView totalcoinTipImageView = rootView.findViewById(id);
      if (totalcoinTipImageView == null) {
        missingId = "totalcoinTipImageView";
        break missingId;
      }

      // The cast means bind accepts only a CoordinatorLayout root; any other root, even with all
      // ids present, throws ClassCastException.
      return new ActivityChooseBankBinding((CoordinatorLayout) rootView, appbar,
          chooseMethodTitleTextView, collapsingToolbarLayout, emptyListTextView, otcOffersIcon,
          otcPaymentSystemsRecyclerView, swipeRefreshLayout, titleTextView, toolbar,
          totalcoinTipImageView);
    }
    // Only reached through a break; the message names the field stored in missingId, not the
    // numeric resource id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

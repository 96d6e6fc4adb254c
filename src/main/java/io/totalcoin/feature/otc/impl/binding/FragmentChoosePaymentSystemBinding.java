/*
 * Binds the fragment_choose_payment_system layout: inflate builds the view tree and hands its root
 * to bind, which looks up six child views by ID, a LinearLayout, three ImageViews, a RecyclerView
 * and a SwipeRefreshLayout, and stores them in final fields. bind either returns an instance with
 * all six set or throws, so callers never see a null view.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.totalcoin.feature.otc.impl.R;

/**
 * Only bind can create instances, as the constructor is private, and no field changes after
 * construction.
 */
public final class FragmentChoosePaymentSystemBinding {
  /**
   * Typed LinearLayout because bind casts the supplied root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout currencyLayout;

  @NonNull
  public final ImageView otcBanksIcon;

  @NonNull
  public final ImageView otcBanksInfo;

  @NonNull
  public final RecyclerView otcPaymentSystemsRecyclerView;

  @NonNull
  public final ImageView otcTriangle;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentChoosePaymentSystemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout currencyLayout, @NonNull ImageView otcBanksIcon,
      @NonNull ImageView otcBanksInfo, @NonNull RecyclerView otcPaymentSystemsRecyclerView,
      @NonNull ImageView otcTriangle, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.currencyLayout = currencyLayout;
    this.otcBanksIcon = otcBanksIcon;
    this.otcBanksInfo = otcBanksInfo;
    this.otcPaymentSystemsRecyclerView = otcPaymentSystemsRecyclerView;
    this.otcTriangle = otcTriangle;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChoosePaymentSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the returned view the inflated root rather than the parent, which bind
    // requires.
    View root = inflater.inflate(R.layout.fragment_choose_payment_system, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChoosePaymentSystemBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // Six lookups in field order; the first one returning null records its name and breaks to the
    // throw, so, for example, a missing otc_banks_icon is reported even if otc_triangle is also
    // absent.
    missingId: {
      id = R.id.currency_layout;
      LinearLayout currencyLayout = rootView.findViewById(id);
      if (currencyLayout == null) {
        missingId = "currencyLayout";
        break missingId;
      }

      id = R.id.otc_banks_icon;
      ImageView otcBanksIcon = rootView.findViewById(id);
      if (otcBanksIcon == null) {
        missingId = "otcBanksIcon";
        break missingId;
      }

      id = R.id.otc_banks_info;
      ImageView otcBanksInfo = rootView.findViewById(id);
      if (otcBanksInfo == null) {
        missingId = "otcBanksInfo";
        break missingId;
      }

      id = R.id.otc_payment_systems_recycler_view;
      RecyclerView otcPaymentSystemsRecyclerView = rootView.findViewById(id);
      if (otcPaymentSystemsRecyclerView == null) {
        missingId = "otcPaymentSystemsRecyclerView";
        break missingId;
      }

      id = R.id.otc_triangle;
      ImageView otcTriangle = rootView.findViewById(id);
      if (otcTriangle == null) {
        missingId = "otcTriangle";
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        missingId = "swipeRefreshLayout";
        break missingId;
      }

      // Reached only when every lookup found its view; the root cast can still fail with
      // ClassCastException.
      return new FragmentChoosePaymentSystemBinding((LinearLayout) rootView, currencyLayout,
          otcBanksIcon, otcBanksInfo, otcPaymentSystemsRecyclerView, otcTriangle,
          swipeRefreshLayout);
    }
    // Reports one field name, the first missing in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

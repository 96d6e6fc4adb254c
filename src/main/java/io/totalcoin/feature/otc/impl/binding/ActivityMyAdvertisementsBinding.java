/*
 * Keeps typed references to the eleven child views of the my-advertisements activity layout, found
 * once by id. The inflate overloads build R.layout.activity_my_advertisements and pass the tree to
 * bind. bind checks every view in alphabetical field order, throws on the first gap, and otherwise
 * builds the binding through the private constructor. The root is a LinearLayout with a separate
 * CoordinatorLayout among its descendants, and getRoot returns the outer LinearLayout.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.widgets.viewpager.StaticViewPager;

public final class ActivityMyAdvertisementsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout actionbarView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Switch changeAdvertisementsStateSwitch;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView createOfferTextView;

  @NonNull
  public final ImageView otcTriangle;

  @NonNull
  public final StaticViewPager pager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Reachable only from bind, which passes views already checked for null.
   */
  private ActivityMyAdvertisementsBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout actionbarView, @NonNull AppBarLayout appbar,
      @NonNull Switch changeAdvertisementsStateSwitch,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull TextView createOfferTextView,
      @NonNull ImageView otcTriangle, @NonNull StaticViewPager pager, @NonNull TabLayout tabLayout,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.actionbarView = actionbarView;
    this.appbar = appbar;
    this.changeAdvertisementsStateSwitch = changeAdvertisementsStateSwitch;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.createOfferTextView = createOfferTextView;
    this.otcTriangle = otcTriangle;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyAdvertisementsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a container; the root stays detached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyAdvertisementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params while its attach flag is fixed at
    // false, so the view is never added twice.
    View root = inflater.inflate(R.layout.activity_my_advertisements, parent, false);
    // Requires a non-null parent when true, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyAdvertisementsBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one is reported by its field name.
    int id;
    String missingId;
    // A miss in any step below records the field name and jumps past the return to the throw. The
    // ids are tried in alphabetical order of field name, so with pager and toolbar both absent the
    // error names pager.
    missingId: {
      id = R.id.actionbar_view;
      AppBarLayout actionbarView = rootView.findViewById(id);
      if (actionbarView == null) {
        missingId = "actionbarView";
        break missingId;
      }

      id = R.id.appbar;
      // actionbarView and appbar are both AppBarLayout but come from different ids, so the layout
      // must hold two distinct AppBarLayout views.
      AppBarLayout appbar = rootView.findViewById(id);
      if (appbar == null) {
        missingId = "appbar";
        break missingId;
      }

      id = R.id.change_advertisements_state_switch;
      // The view with this id must be an android.widget.Switch or a subclass; another type fails
      // the implicit cast from findViewById with ClassCastException rather than the missing-view
      // error.
      Switch changeAdvertisementsStateSwitch = rootView.findViewById(id);
      if (changeAdvertisementsStateSwitch == null) {
        missingId = "changeAdvertisementsStateSwitch";
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(id);
      if (collapsingToolbarLayout == null) {
        missingId = "collapsingToolbarLayout";
        break missingId;
      }

      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = rootView.findViewById(id);
      if (coordinatorLayout == null) {
        missingId = "coordinatorLayout";
        break missingId;
      }

      id = R.id.create_offer_text_view;
      TextView createOfferTextView = rootView.findViewById(id);
      if (createOfferTextView == null) {
        missingId = "createOfferTextView";
        break missingId;
      }

      id = R.id.otc_triangle;
      ImageView otcTriangle = rootView.findViewById(id);
      if (otcTriangle == null) {
        missingId = "otcTriangle";
        break missingId;
      }

      id = R.id.pager;
      // The same rule holds for the library StaticViewPager: only that class or a subclass
      // satisfies this lookup.
      StaticViewPager pager = rootView.findViewById(id);
      if (pager == null) {
        missingId = "pager";
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        missingId = "tabLayout";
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

      // The cast makes LinearLayout the only root type bind accepts.
      return new ActivityMyAdvertisementsBinding((LinearLayout) rootView, actionbarView, appbar,
          changeAdvertisementsStateSwitch, collapsingToolbarLayout, coordinatorLayout,
          createOfferTextView, otcTriangle, pager, tabLayout, titleTextView, toolbar);
    }
    // The message uses the field name saved in missingId, such as changeAdvertisementsStateSwitch,
    // rather than the resource id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the widgets of the OTC section screen layout. inflate inflates
 * R.layout.activity_otc_section, attaches it to the parent only when asked, and passes the result
 * to bind, which is the only way to build an instance. bind resolves sixteen child views by ID in
 * a fixed order and throws on the first one absent, so every public field of a returned object is
 * non-null. The root must be a LinearLayout.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.common.widgets.action.ActionTileView;

public final class OtcSectionBinding {
  /**
   * Private root, exposed through getRoot; it is the exact view given to bind, cast to
   * LinearLayout.
   */
  private final LinearLayout rootView;

  public final AppBarLayout appBar;

  public final RecyclerView bankIconsRecyclerView;

  public final View centerView;

  public final TabLayout cryptoTabLayout;

  public final TextView helpBuyTextView;

  public final TextView helpP2pTextView;

  /**
   * The six tile fields use this feature's ActionTileView, so the views with these IDs must be of
   * that class, or bind fails with a cast error instead of the missing-view exception.
   */
  public final ActionTileView otcDealsView;

  public final ActionTileView otcMyAdvView;

  public final ActionTileView otcSectionBuyView;

  public final ActionTileView otcSectionCreateAdView;

  public final SwipeRefreshLayout otcSectionRefreshLayout;

  public final ActionTileView otcSectionSellView;

  public final ActionTileView otcSectionSettingsView;

  public final TextView taglineTextView;

  public final TextView titleTextView;

  public final Toolbar toolbar;

  /**
   * Only bind calls this. The parameter order must match the call there because several arguments
   * share a type; with six ActionTileView parameters, a swap would compile yet wire the wrong
   * tile.
   */
  private OtcSectionBinding(LinearLayout rootView, AppBarLayout appBar,
      RecyclerView bankIconsRecyclerView, View centerView, TabLayout cryptoTabLayout,
      TextView helpBuyTextView, TextView helpP2pTextView, ActionTileView otcDealsView,
      ActionTileView otcMyAdvView, ActionTileView otcSectionBuyView,
      ActionTileView otcSectionCreateAdView, SwipeRefreshLayout otcSectionRefreshLayout,
      ActionTileView otcSectionSellView, ActionTileView otcSectionSettingsView,
      TextView taglineTextView, TextView titleTextView, Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bankIconsRecyclerView = bankIconsRecyclerView;
    this.centerView = centerView;
    this.cryptoTabLayout = cryptoTabLayout;
    this.helpBuyTextView = helpBuyTextView;
    this.helpP2pTextView = helpP2pTextView;
    this.otcDealsView = otcDealsView;
    this.otcMyAdvView = otcMyAdvView;
    this.otcSectionBuyView = otcSectionBuyView;
    this.otcSectionCreateAdView = otcSectionCreateAdView;
    this.otcSectionRefreshLayout = otcSectionRefreshLayout;
    this.otcSectionSellView = otcSectionSellView;
    this.otcSectionSettingsView = otcSectionSettingsView;
    this.taglineTextView = taglineTextView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment, so root layout attributes that depend on a parent are not
   * applied.
   */
  public static OtcSectionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static OtcSectionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false so that the call returns the inflated root itself. Attaching is
    // then done with addView, which needs a non-null parent whenever attachToParent is true.
    View view = inflater.inflate(R.layout.activity_otc_section, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  // Throws with the name of the first child view that is not found.
  public static OtcSectionBinding bind(View view) {
    // Set before each lookup so that a break carries the name of the view that was not found.
    // Example: if only crypto_tab_layout is missing, appbar through centerView are found, this
    // holds "cryptoTabLayout" at the break, and the remaining views are not searched.
    String missingId;
    missingId: {
      missingId = "appbar";
      // The reported name is the literal "appbar" rather than the field name appBar. A view with
      // this ID but a different class raises ClassCastException here rather than the missing-view
      // exception.
      AppBarLayout appBar = (AppBarLayout) view.findViewById(R.id.appbar);
      if (appBar == null) {
        break missingId;
      }

      missingId = "bankIconsRecyclerView";
      RecyclerView bankIconsRecyclerView = (RecyclerView) view.findViewById(R.id.bank_icons_recycler_view);
      if (bankIconsRecyclerView == null) {
        break missingId;
      }

      missingId = "centerView";
      View centerView = view.findViewById(R.id.center_view);
      if (centerView == null) {
        break missingId;
      }

      missingId = "cryptoTabLayout";
      TabLayout cryptoTabLayout = (TabLayout) view.findViewById(R.id.crypto_tab_layout);
      if (cryptoTabLayout == null) {
        break missingId;
      }

      missingId = "helpBuyTextView";
      TextView helpBuyTextView = (TextView) view.findViewById(R.id.help_buy_text_view);
      if (helpBuyTextView == null) {
        break missingId;
      }

      missingId = "helpP2pTextView";
      TextView helpP2pTextView = (TextView) view.findViewById(R.id.help_p2p_text_view);
      if (helpP2pTextView == null) {
        break missingId;
      }

      missingId = "otcDealsView";
      ActionTileView otcDealsView = (ActionTileView) view.findViewById(R.id.otc_deals_view);
      if (otcDealsView == null) {
        break missingId;
      }

      missingId = "otcMyAdvView";
      ActionTileView otcMyAdvView = (ActionTileView) view.findViewById(R.id.otc_my_adv_view);
      if (otcMyAdvView == null) {
        break missingId;
      }

      missingId = "otcSectionBuyView";
      ActionTileView otcSectionBuyView = (ActionTileView) view.findViewById(R.id.otc_section_buy_view);
      if (otcSectionBuyView == null) {
        break missingId;
      }

      missingId = "otcSectionCreateAdView";
      ActionTileView otcSectionCreateAdView = (ActionTileView) view.findViewById(R.id.otc_section_create_ad_view);
      if (otcSectionCreateAdView == null) {
        break missingId;
      }

      missingId = "otcSectionRefreshLayout";
      SwipeRefreshLayout otcSectionRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.otc_section_refresh_layout);
      if (otcSectionRefreshLayout == null) {
        break missingId;
      }

      missingId = "otcSectionSellView";
      ActionTileView otcSectionSellView = (ActionTileView) view.findViewById(R.id.otc_section_sell_view);
      if (otcSectionSellView == null) {
        break missingId;
      }

      missingId = "otcSectionSettingsView";
      ActionTileView otcSectionSettingsView = (ActionTileView) view.findViewById(R.id.otc_section_settings_view);
      if (otcSectionSettingsView == null) {
        break missingId;
      }

      missingId = "taglineTextView";
      TextView taglineTextView = (TextView) view.findViewById(R.id.tagline_text_view);
      if (taglineTextView == null) {
        break missingId;
      }

      missingId = "titleTextView";
      TextView titleTextView = (TextView) view.findViewById(R.id.title_text_view);
      if (titleTextView == null) {
        break missingId;
      }

      missingId = "toolbar";
      Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // Runs only when all sixteen lookups succeeded; casting view to LinearLayout throws
      // ClassCastException if the layout root is another type.
      return new OtcSectionBinding((LinearLayout) view, appBar, bankIconsRecyclerView, centerView,
          cryptoTabLayout, helpBuyTextView, helpP2pTextView, otcDealsView, otcMyAdvView,
          otcSectionBuyView, otcSectionCreateAdView, otcSectionRefreshLayout, otcSectionSellView,
          otcSectionSettingsView, taglineTextView, titleTextView, toolbar);
    }
    // Reached only through a break; the message is the fixed prefix plus the first missing name,
    // e.g. "Missing required view with ID: toolbar".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

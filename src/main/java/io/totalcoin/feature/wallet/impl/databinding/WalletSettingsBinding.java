/*
 * View binding for the wallet settings screen: a RelativeLayout root with app bar, toolbar, title,
 * a SwipeRefreshLayout, the draggable wallets RecyclerView, a list title and a footer hint. The
 * inflate overloads create the layout and pass its root to bind. bind looks up all seven children
 * by ID in declaration order, builds the binding only if every one exists, and otherwise throws
 * NullPointerException naming the first absent one.
 */
package io.totalcoin.feature.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import io.totalcoin.feature.wallet.impl.R;

public final class WalletSettingsBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RecyclerView walletsList;

  @NonNull
  public final TextView footerHintText;

  @NonNull
  public final TextView listTitleText;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field is ever null.
   */
  private WalletSettingsBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull RecyclerView walletsList, @NonNull TextView footerHintText,
      @NonNull TextView listTitleText, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView titleText, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.walletsList = walletsList;
    this.footerHintText = footerHintText;
    this.listTitleText = listTitleText;
    this.swipeRefresh = swipeRefresh;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attaching; the root then gets no layout params
    // from its XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching is done by hand below so the returned root is
    // the layout's root rather than parent.
    View root = inflater.inflate(R.layout.activity_wallet_settings, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is not found.
    String missingId;
    missingId: {
      // IDs are checked top to bottom; e.g. a layout lacking both swipe_refresh_layout and toolbar
      // fails with the name swipeRefreshLayout, since that lookup comes first.
      AppBarLayout appBarLayout = rootView.findViewById(R.id.actionbar_view);
      if (appBarLayout == null) {
        missingId = "actionbarView";
        break missingId;
      }

      RecyclerView walletsList = rootView.findViewById(R.id.draggable_wallets_list);
      if (walletsList == null) {
        missingId = "draggableWalletsList";
        break missingId;
      }

      TextView footerHintText = rootView.findViewById(R.id.footer_hint_text_view);
      if (footerHintText == null) {
        missingId = "footerHintTextView";
        break missingId;
      }

      TextView listTitleText = rootView.findViewById(R.id.list_title_text_view);
      if (listTitleText == null) {
        missingId = "listTitleTextView";
        break missingId;
      }

      SwipeRefreshLayout swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
      if (swipeRefresh == null) {
        missingId = "swipeRefreshLayout";
        break missingId;
      }

      TextView titleText = rootView.findViewById(R.id.title_text_view);
      if (titleText == null) {
        missingId = "titleTextView";
        break missingId;
      }

      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        missingId = "toolbar";
        break missingId;
      }

      // The cast needs a RelativeLayout root; a root of another type throws ClassCastException
      // instead of the missing-view error.
      return new WalletSettingsBinding((RelativeLayout) rootView, appBarLayout, walletsList,
          footerHintText, listTitleText, swipeRefresh, titleText, toolbar);
    }
    // Only a break reaches this; the message is the fixed prefix joined to missingId, e.g.
    // "Missing required view with ID: toolbar".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

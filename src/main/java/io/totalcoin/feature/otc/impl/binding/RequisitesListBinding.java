/*
 * Gives typed, ready-made references to the views of the activity_requisites_list layout, so
 * callers skip repeated lookups. Both inflate overloads build the view tree and pass it to bind.
 * bind finds eight child views by id in a fixed order and builds the holder only when every one is
 * found; otherwise it throws an exception naming the first id that is absent. Every reference is
 * final and set once in the private constructor, so an instance always reflects the tree it was
 * bound from.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;

public final class RequisitesListBinding {
  /**
   * Typed as RelativeLayout because bind casts the root it receives, and kept private so callers
   * reach it only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FlowButton addFlowButton;

  @NonNull
  public final TextView emptyListTextView;

  @NonNull
  public final FrameLayout footerLayout;

  @NonNull
  public final RecyclerView otcRequisitesList;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  private RequisitesListBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull FlowButton addFlowButton,
      @NonNull TextView emptyListTextView, @NonNull FrameLayout footerLayout,
      @NonNull RecyclerView otcRequisitesList, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.addFlowButton = addFlowButton;
    this.emptyListTextView = emptyListTextView;
    this.footerLayout = footerLayout;
    this.otcRequisitesList = otcRequisitesList;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequisitesListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root's own
    // layout_* attributes are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequisitesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching still lets the parent supply layout params
    // for the root, and attachment is then done explicitly. When attachToParent is true the parent
    // must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_requisites_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequisitesListBinding bind(@NonNull View rootView) {
    // Each missing view records its name and leaves the block.
    String missingId;
    // Lookups stop at the first absent id, so if footer_layout and toolbar are both missing, only
    // footerLayout is reported. findViewById casts to the declared type, so a view that exists
    // under an id but has another class fails with ClassCastException rather than this message.
    missingId: {
      AppBarLayout appBarLayout = rootView.findViewById(R.id.actionbar_view);
      if (appBarLayout == null) {
        missingId = "actionbarView";
        break missingId;
      }

      FlowButton addFlowButton = rootView.findViewById(R.id.add_flow_button);
      if (addFlowButton == null) {
        missingId = "addFlowButton";
        break missingId;
      }

      TextView emptyListTextView = rootView.findViewById(R.id.empty_list_text_view);
      if (emptyListTextView == null) {
        missingId = "emptyListTextView";
        break missingId;
      }

      FrameLayout footerLayout = rootView.findViewById(R.id.footer_layout);
      if (footerLayout == null) {
        missingId = "footerLayout";
        break missingId;
      }

      RecyclerView otcRequisitesList = rootView.findViewById(R.id.otc_reqisites_list);
      if (otcRequisitesList == null) {
        missingId = "otcReqisitesList";
        break missingId;
      }

      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
      if (swipeRefreshLayout == null) {
        missingId = "swipeRefreshLayout";
        break missingId;
      }

      TextView titleTextView = rootView.findViewById(R.id.title_text_view);
      if (titleTextView == null) {
        missingId = "titleTextView";
        break missingId;
      }

      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        missingId = "toolbar";
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast needs the layout's own root;
      // passing a child or any non-RelativeLayout throws ClassCastException.
      return new RequisitesListBinding((RelativeLayout) rootView, appBarLayout, addFlowButton,
          emptyListTextView, footerLayout, otcRequisitesList, swipeRefreshLayout, titleTextView,
          toolbar);
    }
    // Reached only through a break, so missingId is always set here, e.g. "Missing required view
    // with ID: actionbarView" when R.id.actionbar_view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

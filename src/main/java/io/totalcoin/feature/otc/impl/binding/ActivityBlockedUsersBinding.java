/*
 * Keeps typed references to each view of the blocked-users activity layout, resolved once by id.
 * Either inflate overload builds the view tree from R.layout.activity_blocked_users and passes it
 * to bind. bind looks up all six child views, throws on the first one absent, and only then runs
 * the private constructor, so a returned instance has every field set. getRoot hands back the
 * LinearLayout at the top of the tree.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import io.totalcoin.feature.otc.impl.R;

public final class ActivityBlockedUsersBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout actionbarView;

  @NonNull
  public final TextView emptyListTextView;

  @NonNull
  public final RecyclerView otcBlockedUsersList;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, after each view has been found and checked.
   */
  private ActivityBlockedUsersBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout actionbarView, @NonNull TextView emptyListTextView,
      @NonNull RecyclerView otcBlockedUsersList, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.actionbarView = actionbarView;
    this.emptyListTextView = emptyListTextView;
    this.otcBlockedUsersList = otcBlockedUsersList;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlockedUsersBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBlockedUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params; attaching is
    // left false here and done by hand below.
    View root = inflater.inflate(R.layout.activity_blocked_users, parent, false);
    // attachToParent must be false when parent is null, since addView would then be called on
    // null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBlockedUsersBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one is reported by its field name.
    int id;
    String missingId;
    // The labelled block lets each failed lookup break out with missingId set, skipping the
    // constructor and landing on the throw after the block.
    missingId: {
      id = R.id.actionbar_view;
      AppBarLayout actionbarView = rootView.findViewById(id);
      if (actionbarView == null) {
        missingId = "actionbarView";
        break missingId;
      }

      id = R.id.empty_list_text_view;
      TextView emptyListTextView = rootView.findViewById(id);
      if (emptyListTextView == null) {
        missingId = "emptyListTextView";
        break missingId;
      }

      id = R.id.otc_blocked_users_list;
      RecyclerView otcBlockedUsersList = rootView.findViewById(id);
      if (otcBlockedUsersList == null) {
        missingId = "otcBlockedUsersList";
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

      // The root passed in must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ActivityBlockedUsersBinding((LinearLayout) rootView, actionbarView,
          emptyListTextView, otcBlockedUsersList, swipeRefreshLayout, titleTextView, toolbar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

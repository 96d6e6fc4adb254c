/*
 * Gives the activity_settings screen a holder of fifteen final view references, among them four
 * ActionItemView entries, a nickname block, a pro-status block, a FlowButton and a ProgressBar.
 * inflate creates the tree from the layout and passes it to bind. bind resolves every id beneath
 * the given root in a fixed order and builds the holder through the private constructor only when
 * all fifteen are present. The first id that is not found stops the process with a
 * NullPointerException carrying its recorded name. Because the fields are final and public,
 * callers read the views directly, and the root is reached through getRoot.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.widgets.action.ActionItemView;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;

public final class SettingsBinding {
  /**
   * Holds the same object bind received, cast to LinearLayout. It is private and exposed only
   * through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ActionItemView blockedUsersActionView;

  @NonNull
  public final TextView changeTextView;

  @NonNull
  public final FlowButton howGetProButton;

  @NonNull
  public final RelativeLayout nicknameLayout;

  @NonNull
  public final TextView nicknameTextView;

  @NonNull
  public final TextView nicknameTitleTextView;

  @NonNull
  public final ImageView proStatusImageView;

  @NonNull
  public final FrameLayout proStatusLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ActionItemView requisitesActionView;

  @NonNull
  public final ActionItemView timeoutsActionView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ActionItemView tradeStatsActionView;

  /**
   * The sixteen arguments are matched by position, and several share a type: four ActionItemView,
   * four TextView. A swap such as requisitesActionView with timeoutsActionView would compile yet
   * wire each field to the wrong view.
   */
  private SettingsBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull ActionItemView blockedUsersActionView, @NonNull TextView changeTextView,
      @NonNull FlowButton howGetProButton, @NonNull RelativeLayout nicknameLayout,
      @NonNull TextView nicknameTextView, @NonNull TextView nicknameTitleTextView,
      @NonNull ImageView proStatusImageView, @NonNull FrameLayout proStatusLayout,
      @NonNull ProgressBar progressBar, @NonNull ActionItemView requisitesActionView,
      @NonNull ActionItemView timeoutsActionView, @NonNull TextView titleTextView,
      @NonNull Toolbar toolbar, @NonNull ActionItemView tradeStatsActionView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.blockedUsersActionView = blockedUsersActionView;
    this.changeTextView = changeTextView;
    this.howGetProButton = howGetProButton;
    this.nicknameLayout = nicknameLayout;
    this.nicknameTextView = nicknameTextView;
    this.nicknameTitleTextView = nicknameTitleTextView;
    this.proStatusImageView = proStatusImageView;
    this.proStatusLayout = proStatusLayout;
    this.progressBar = progressBar;
    this.requisitesActionView = requisitesActionView;
    this.timeoutsActionView = timeoutsActionView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.tradeStatsActionView = tradeStatsActionView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root carries no
    // parent-derived layout params until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params for the
    // root from it without attaching. Attachment is done on the next line only when requested, and
    // it calls addView on parent, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Each missing view records its name and leaves the block.
    String missingId;
    // The lookups run in field order and end at the first missing id. If both nickname_layout and
    // progress_bar are absent, only nicknameLayout is reported. A view found under an id but of a
    // different class fails the assignment's implicit cast with ClassCastException instead.
    missingId: {
      AppBarLayout appBarLayout = rootView.findViewById(R.id.actionbar_view);
      if (appBarLayout == null) {
        missingId = "actionbarView";
        break missingId;
      }

      // The four ActionItemView fields are told apart only by their ids: blocked_users,
      // requisites, timeouts and trade_stats.
      ActionItemView blockedUsersActionView = rootView.findViewById(R.id.blocked_users_action_view);
      if (blockedUsersActionView == null) {
        missingId = "blockedUsersActionView";
        break missingId;
      }

      TextView changeTextView = rootView.findViewById(R.id.change_text_view);
      if (changeTextView == null) {
        missingId = "changeTextView";
        break missingId;
      }

      FlowButton howGetProButton = rootView.findViewById(R.id.how_get_pro_button);
      if (howGetProButton == null) {
        missingId = "howGetProButton";
        break missingId;
      }

      RelativeLayout nicknameLayout = rootView.findViewById(R.id.nickname_layout);
      if (nicknameLayout == null) {
        missingId = "nicknameLayout";
        break missingId;
      }

      TextView nicknameTextView = rootView.findViewById(R.id.nickname_text_view);
      if (nicknameTextView == null) {
        missingId = "nicknameTextView";
        break missingId;
      }

      TextView nicknameTitleTextView = rootView.findViewById(R.id.nickname_title_text_view);
      if (nicknameTitleTextView == null) {
        missingId = "nicknameTitleTextView";
        break missingId;
      }

      ImageView proStatusImageView = rootView.findViewById(R.id.pro_status_image_view);
      if (proStatusImageView == null) {
        missingId = "proStatusImageView";
        break missingId;
      }

      FrameLayout proStatusLayout = rootView.findViewById(R.id.pro_status_layout);
      if (proStatusLayout == null) {
        missingId = "proStatusLayout";
        break missingId;
      }

      ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
      if (progressBar == null) {
        missingId = "progressBar";
        break missingId;
      }

      ActionItemView requisitesActionView = rootView.findViewById(R.id.requisites_action_view);
      if (requisitesActionView == null) {
        missingId = "requisitesActionView";
        break missingId;
      }

      ActionItemView timeoutsActionView = rootView.findViewById(R.id.timeouts_action_view);
      if (timeoutsActionView == null) {
        missingId = "timeoutsActionView";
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

      ActionItemView tradeStatsActionView = rootView.findViewById(R.id.trade_stats_action_view);
      if (tradeStatsActionView == null) {
        missingId = "tradeStatsActionView";
        break missingId;
      }

      // Runs only after all fifteen lookups returned non-null. The cast throws ClassCastException
      // if rootView is not a LinearLayout, so bind must get the layout's root rather than one of
      // its children.
      return new SettingsBinding((LinearLayout) rootView, appBarLayout, blockedUsersActionView,
          changeTextView, howGetProButton, nicknameLayout, nicknameTextView, nicknameTitleTextView,
          proStatusImageView, proStatusLayout, progressBar, requisitesActionView,
          timeoutsActionView, titleTextView, toolbar, tradeStatsActionView);
    }
    // Only a break reaches this line, so missingId is always set. For example, a tree lacking
    // R.id.trade_stats_action_view yields "Missing required view with ID: tradeStatsActionView".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

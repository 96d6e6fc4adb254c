/*
 * Binds the activity_review_edit layout, whose root is a LinearLayout, to a holder with one final
 * field for each of its nine child views, including a feedback EditText and two FlowButtons. The
 * inflate overloads create the tree and delegate to bind. bind looks each id up in order, and the
 * constructor runs only after all nine are found. The first absent id ends the lookups and is
 * reported in a NullPointerException, so a returned holder never has a null field.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;

public final class ReviewEditBinding {
  /**
   * Set once from bind's cast, so it is always the exact view passed to bind. getRoot is the only
   * way out.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final EditText feedbackEditText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView reviewInviteTextView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final FlowButton sendFeedbackButton;

  @NonNull
  public final FlowButton skipButton;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Arguments are positional, and sendFeedbackButton and skipButton share a type, so swapping them
   * at the call site would still compile but bind each field to the wrong button.
   */
  private ReviewEditBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull EditText feedbackEditText, @NonNull ProgressBar progressBar,
      @NonNull TextView reviewInviteTextView, @NonNull ScrollView scrollView,
      @NonNull FlowButton sendFeedbackButton, @NonNull FlowButton skipButton,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.feedbackEditText = feedbackEditText;
    this.progressBar = progressBar;
    this.reviewInviteTextView = reviewInviteTextView;
    this.scrollView = scrollView;
    this.sendFeedbackButton = sendFeedbackButton;
    this.skipButton = skipButton;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewEditBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent overload: the result is detached, and its root has no layout params from a
    // parent until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that the parent only supplies layout params. Attaching happens on the
    // next lines, and only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_review_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewEditBinding bind(@NonNull View rootView) {
    // Each missing view records its name and leaves the block.
    String missingId;
    // Order matters only for the error. With both skip_button and toolbar absent, the message
    // names skipButton because it is checked first.
    missingId: {
      AppBarLayout appBarLayout = rootView.findViewById(R.id.actionbar_view);
      if (appBarLayout == null) {
        missingId = "actionbarView";
        break missingId;
      }

      EditText feedbackEditText = rootView.findViewById(R.id.feedback_edit_text);
      if (feedbackEditText == null) {
        missingId = "feedbackEditText";
        break missingId;
      }

      ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
      if (progressBar == null) {
        missingId = "progressBar";
        break missingId;
      }

      TextView reviewInviteTextView = rootView.findViewById(R.id.review_invite_text_view);
      if (reviewInviteTextView == null) {
        missingId = "reviewInviteTextView";
        break missingId;
      }

      ScrollView scrollView = rootView.findViewById(R.id.scroll_view);
      if (scrollView == null) {
        missingId = "scrollView";
        break missingId;
      }

      FlowButton sendFeedbackButton = rootView.findViewById(R.id.send_feedback_button);
      if (sendFeedbackButton == null) {
        missingId = "sendFeedbackButton";
        break missingId;
      }

      FlowButton skipButton = rootView.findViewById(R.id.skip_button);
      if (skipButton == null) {
        missingId = "skipButton";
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

      // Only reached once all nine views are non-null. The cast throws ClassCastException unless
      // rootView is a LinearLayout.
      return new ReviewEditBinding((LinearLayout) rootView, appBarLayout, feedbackEditText,
          progressBar, reviewInviteTextView, scrollView, sendFeedbackButton, skipButton,
          titleTextView, toolbar);
    }
    // The message ends with the name recorded before the break, e.g. "feedbackEditText" when
    // R.id.feedback_edit_text cannot be found under rootView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the two-factor proposal dialog layout: a LinearLayout root with cancel and enable
 * FlowButtons and a title text. Both inflate overloads end in bind, which looks the children up by
 * ID in a fixed order.
 */
package io.totalcoin.feature.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;

/**
 * View binding for dialog_add_two_fa_proposal (also named DialogAddTwoFaProposalBinding). All three views are required, and a missing one
 * throws NullPointerException.
 */
public final class TwoFaProposalBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FlowButton cancelButton;

  @NonNull
  public final FlowButton enableButton;

  @NonNull
  public final TextView messageTitleText;

  private TwoFaProposalBinding(@NonNull LinearLayout rootView, @NonNull FlowButton cancelButton,
      @NonNull FlowButton enableButton, @NonNull TextView messageTitleText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.enableButton = enableButton;
    this.messageTitleText = messageTitleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoFaProposalBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached view; with a null parent the inflater applies none of the root's XML
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoFaProposalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view afterwards, so bind gets the layout's own root
    // either way; parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_add_two_fa_proposal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoFaProposalBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is not found.
    String missingId;
    missingId: {
      // Lookup order sets which name is reported: if both buttons are absent the message names
      // cancelButton.
      FlowButton cancelButton = rootView.findViewById(R.id.cancel_button);
      if (cancelButton == null) {
        missingId = "cancelButton";
        break missingId;
      }

      FlowButton enableButton = rootView.findViewById(R.id.enable_button);
      if (enableButton == null) {
        missingId = "enableButton";
        break missingId;
      }

      TextView messageTitleText = rootView.findViewById(R.id.message_title_text_view);
      if (messageTitleText == null) {
        missingId = "messageTitleTextView";
        break missingId;
      }

      // The cast requires a LinearLayout root; another type throws ClassCastException.
      return new TwoFaProposalBinding((LinearLayout) rootView, cancelButton, enableButton,
          messageTitleText);
    }
    // Reached only through a break, so missingId is always set here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to every child view of the activation layout, so callers avoid repeated
 * lookups. inflate builds the layout and passes the root to bind. bind looks up each required
 * child by id in a fixed order and either returns a binding holding all of them or throws, naming
 * the first one not found. The root must be a LinearLayout, because bind casts it. All view fields
 * are final and set once at bind time.
 */
package io.totalcoin.feature.user.impl.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.user.impl.R;
import io.totalcoin.lib.core.ui.widgets.PinEditText;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;

public final class ActivationBinding {

    /**
     * Outer view of the layout, exposed through getRootView rather than as a public field.
     */
    private final LinearLayout rootView;

    public final TextView activationTitleTextView;

    public final FlowButton helpButton;

    public final FrameLayout pinEditLayout;

    public final PinEditText pinEditText;

    public final ProgressBar progressBar;

    public final FlowButton resendButton;

    public final Toolbar toolbar;

    public final TextView toolbarTitle;

    private ActivationBinding(LinearLayout rootView, TextView activationTitleTextView,
            FlowButton helpButton, FrameLayout pinEditLayout, PinEditText pinEditText,
            ProgressBar progressBar, FlowButton resendButton, Toolbar toolbar,
            TextView toolbarTitle) {
        this.rootView = rootView;
        this.activationTitleTextView = activationTitleTextView;
        this.helpButton = helpButton;
        this.pinEditLayout = pinEditLayout;
        this.pinEditText = pinEditText;
        this.progressBar = progressBar;
        this.resendButton = resendButton;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static ActivationBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout parameters are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the layout root itself, which
        // bind needs. Attaching is then done by hand.
        View root = inflater.inflate(R.layout.activity_activation, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivationBinding bind(@NonNull View rootView) {
        String missingId;
        // The labelled block lets each failed lookup jump straight to the single throw below with
        // missingId set. Reaching the return means all eight lookups succeeded.
        missingView:
        {
            // Lookup order decides which name is reported when several ids are absent. A layout
            // lacking both help_button and toolbar reports helpButton.
            TextView activationTitleTextView = rootView.findViewById(R.id.activation_title_text_view);
            if (activationTitleTextView == null) {
                missingId = "activationTitleTextView";
                break missingView;
            }

            FlowButton helpButton = rootView.findViewById(R.id.help_button);
            if (helpButton == null) {
                missingId = "helpButton";
                break missingView;
            }

            FrameLayout pinEditLayout = rootView.findViewById(R.id.pin_edit_layout);
            if (pinEditLayout == null) {
                missingId = "pinEditLayout";
                break missingView;
            }

            PinEditText pinEditText = rootView.findViewById(R.id.pin_edit_text);
            if (pinEditText == null) {
                missingId = "pinEditText";
                break missingView;
            }

            ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
            if (progressBar == null) {
                missingId = "progressBar";
                break missingView;
            }

            FlowButton resendButton = rootView.findViewById(R.id.resend_button);
            if (resendButton == null) {
                missingId = "resendButton";
                break missingView;
            }

            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            if (toolbar == null) {
                missingId = "toolbar";
                break missingView;
            }

            TextView toolbarTitle = rootView.findViewById(R.id.toolbar_title);
            if (toolbarTitle == null) {
                missingId = "toolbarTitle";
                break missingView;
            }

            // The cast throws ClassCastException if the layout root is not a LinearLayout, even
            // after every lookup passed.
            return new ActivationBinding((LinearLayout) rootView, activationTitleTextView,
                    helpButton, pinEditLayout, pinEditText, progressBar, resendButton,
                    toolbar, toolbarTitle);
        }
        // Only reached through a break, so missingId is always assigned. The message carries the
        // field name, for example helpButton, not the resource id help_button.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

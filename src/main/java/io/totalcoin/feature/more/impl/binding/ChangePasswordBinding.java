/*
 * Inflates the change-password layout and binds its four required views, an action FlowButton, a
 * phone text, a progress bar and a toolbar, into public final fields over a LinearLayout root. The
 * inflate overloads delegate to bind, which resolves the ids in field order and throws a
 * NullPointerException naming the first field whose view is absent.
 */
package io.totalcoin.feature.more.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;

/**
 * A view binding for {@link AppResources.Layouts#activity_change_password}.
 */
public final class ChangePasswordBinding {

    private final LinearLayout rootView;

    /**
     * Typed as the app's FlowButton, so a view of another class at action_button makes bind throw
     * ClassCastException.
     */
    public final FlowButton actionButton;

    public final TextView phoneTextView;

    public final ProgressBar progressBar;

    /**
     * androidx.appcompat Toolbar, so the layout must declare that class at this id.
     */
    public final Toolbar toolbar;

    // region Constructor
    private ChangePasswordBinding(
            LinearLayout rootView,
            FlowButton actionButton,
            TextView phoneTextView,
            ProgressBar progressBar,
            Toolbar toolbar) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.phoneTextView = phoneTextView;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
    }
    // endregion

    // region Getters
    public LinearLayout getRoot() {
        return rootView;
    }
    // endregion

    // region Public
    public static ChangePasswordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ChangePasswordBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The inflater never attaches; attaching afterwards lets bind work on the layout root
        // rather than on the parent, and requires a non-null root when attachToRoot is true.
        View view = inflater.inflate(AppResources.Layouts.activity_change_password, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static ChangePasswordBinding bind(View rootView) {
        // missingId holds the name of the view being looked up, so it names the missing one on failure.
        String missingId;
        // Four nested lookups; each null result breaks to the throw below, skipping the rest.
        missingId:
        {
            missingId = "actionButton";
            FlowButton actionButton = rootView.findViewById(AppResources.Ids.action_button);
            if (actionButton != null) {
                missingId = "phoneTextView";
                TextView phoneTextView = rootView.findViewById(AppResources.Ids.phone_text_view);
                if (phoneTextView != null) {
                    missingId = "progressBar";
                    ProgressBar progressBar = rootView.findViewById(AppResources.Ids.progress_bar);
                    if (progressBar != null) {
                        missingId = "toolbar";
                        Toolbar toolbar = rootView.findViewById(AppResources.Ids.toolbar);
                        if (toolbar != null) {
                            // The layout's root element must be a LinearLayout, or this cast
                            // throws ClassCastException.
                            return new ChangePasswordBinding((LinearLayout) rootView, actionButton, phoneTextView,
                                    progressBar, toolbar);
                        }
                        break missingId;
                    }
                    break missingId;
                }
                break missingId;
            }
            break missingId;
        }
        // Example: with phone_text_view absent, the message is "Missing required view with ID:
        // phoneTextView".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // endregion

}

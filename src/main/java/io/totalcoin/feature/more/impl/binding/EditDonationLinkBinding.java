/*
 * Inflates or wraps the donation-link editing layout and resolves its seven child views into final
 * public fields, so callers reach each widget without repeated lookups. Control runs from inflate
 * to bind to the private constructor. inflate builds the view tree; bind looks each view up by
 * resource id in a fixed order and aborts with a NullPointerException naming the first one it
 * cannot find. The constructor is private and bind calls it only after every null check passes, so
 * every field of a constructed instance is non-null.
 */
package io.totalcoin.feature.more.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;

/**
 * Binding class
 */
public final class EditDonationLinkBinding {

    /**
     * The linear layout
     */
    public final LinearLayout lastNameLayout;
    /**
     * The image button link clear
     */
    public final ImageButton linkClearButton;
    /**
     * The frame layout link edit
     */
    public final FrameLayout linkEditLayout;
    /**
     * The edittext link edit
     */
    public final EditText linkEditText;
    /**
     * The Flowbutton save
     */
    public final FlowButton saveButton;
    /**
     * The textview title
     */
    public final TextView titleTextView;
    /**
     * The Toolbar toolbar
     */
    public final Toolbar toolbar;
    /**
     * Holds the same view that bind received, cast to LinearLayout there; if the layout's top
     * element is another class, that cast throws ClassCastException and no instance is created.
     */
    private final LinearLayout root;

    /**
     * Arguments are positional, and root and lastNameLayout are both LinearLayout, so the call in
     * bind must keep this order; swapping those two would still compile but wire the wrong view.
     */
    private EditDonationLinkBinding(LinearLayout root, LinearLayout lastNameLayout, ImageButton linkClearButton, FrameLayout linkEditLayout, EditText linkEditText, FlowButton saveButton, TextView titleTextView, Toolbar toolbar) {
        this.root = root;
        this.lastNameLayout = lastNameLayout;
        this.linkClearButton = linkClearButton;
        this.linkEditLayout = linkEditLayout;
        this.linkEditText = linkEditText;
        this.saveButton = saveButton;
        this.titleTextView = titleTextView;
        this.toolbar = toolbar;
    }

    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflate the view
     */
    @NonNull
    public static EditDonationLinkBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params derived from a parent and is
        // attached nowhere; the caller places getRoot() itself.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the view
     */
    @NonNull
    public static EditDonationLinkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach; parent, when given, only supplies layout
        // params for the root, and attaching is left to the branch below.
        View root = inflater.inflate(AppResources.Layouts.activity_edit_donation_link, parent, false);
        // When this flag is true, parent must be non-null, since addView is called on it directly;
        // the view is added before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        // Any NullPointerException from bind for a missing view propagates unchanged to the
        // caller.
        return bind(root);
    }

    /**
     * Bind the view
     */
    @NonNull
    public static EditDonationLinkBinding bind(@NonNull View rootView) {
        // Left without an initial value: each else branch assigns it exactly once and the success
        // path returns, so it is definitely assigned at the throw. A lookup added without its own
        // else branch would not compile.
        String missingId;
        // lastNameLayout: Type: LinearLayout Id: last_name_layout
        LinearLayout lastNameLayout = rootView.findViewById(AppResources.Ids.last_name_layout);
        // Checks nest and stop at the first miss, so only one name is reported; e.g. with both
        // titleTextView and toolbar absent, the message names titleTextView because its check
        // comes first.
        if (lastNameLayout != null) {
            // linkClearButton: Type: ImageButton Id: link_clear_button
            ImageButton linkClearButton = rootView.findViewById(AppResources.Ids.link_clear_button);
            if (linkClearButton != null) {
                // linkEditLayout: Type: FrameLayout Id: link_edit_layout
                FrameLayout linkEditLayout = rootView.findViewById(AppResources.Ids.link_edit_layout);
                if (linkEditLayout != null) {
                    // linkEditText: Type: EditText Id: link_edit_text
                    EditText linkEditText = rootView.findViewById(AppResources.Ids.link_edit_text);
                    if (linkEditText != null) {
                        // saveButton: Type: FlowButton Id: save_button
                        FlowButton saveButton = rootView.findViewById(AppResources.Ids.save_button);
                        if (saveButton != null) {
                            // titleTextView: Type: TextView Id: title_text_view
                            TextView titleTextView = rootView.findViewById(AppResources.Ids.title_text_view);
                            if (titleTextView != null) {
                                // toolbar: Type: Toolbar Id: toolbar
                                Toolbar toolbar = rootView.findViewById(AppResources.Ids.toolbar);
                                if (toolbar != null) {
                                    // Reached only after all seven lookups succeed; the root cast
                                    // also happens here, after every child has been found.
                                    return new EditDonationLinkBinding((LinearLayout) rootView, lastNameLayout, linkClearButton, linkEditLayout, linkEditText, saveButton, titleTextView, toolbar);
                                } else {
                                    missingId = "toolbar";
                                }
                            } else {
                                missingId = "titleTextView";
                            }
                        } else {
                            missingId = "saveButton";
                        }
                    } else {
                        missingId = "linkEditText";
                    }
                } else {
                    missingId = "linkEditLayout";
                }
            } else {
                missingId = "linkClearButton";
            }
        } else {
            missingId = "lastNameLayout";
        }
        // Produces e.g. "Missing required view with ID: toolbar"; no binding is returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

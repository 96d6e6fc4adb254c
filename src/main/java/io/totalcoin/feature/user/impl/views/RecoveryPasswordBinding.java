/*
 * Gathers the nine child views of the activity_recovery_password layout into final public fields,
 * among them a country selector, a phone field, a toolbar and a progress bar. inflate creates the
 * layout and defers to bind. bind resolves every id in a fixed order and throws a
 * NullPointerException naming the first one absent, so no field of a returned binding is null. The
 * layout's root must be a LinearLayout, because bind casts it.
 */
package io.totalcoin.feature.user.impl.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.user.impl.R;
import io.totalcoin.feature.user.impl.presentation.widgets.CountryView;
import io.totalcoin.feature.user.impl.presentation.widgets.PhoneEditText;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;

public final class RecoveryPasswordBinding {

    /**
     * Layout root, kept private and exposed only through getRootView.
     */
    private final LinearLayout rootView;

    public final FlowButton continueButton;

    public final CountryView countryView;

    public final FlowButton helpButton;

    public final ImageView imageView;

    public final PhoneEditText phoneEditText;

    public final ProgressBar progressBar;

    public final TextView recoveryTitleTextView;

    public final Toolbar toolbar;

    public final TextView toolbarTitle;

    /**
     * Private, so every instance comes from bind after all nine lookups have succeeded.
     */
    private RecoveryPasswordBinding(LinearLayout rootView, FlowButton continueButton,
            CountryView countryView, FlowButton helpButton, ImageView imageView,
            PhoneEditText phoneEditText, ProgressBar progressBar, TextView recoveryTitleTextView,
            Toolbar toolbar, TextView toolbarTitle) {
        this.rootView = rootView;
        this.continueButton = continueButton;
        this.countryView = countryView;
        this.helpButton = helpButton;
        this.imageView = imageView;
        this.phoneEditText = phoneEditText;
        this.progressBar = progressBar;
        this.recoveryTitleTextView = recoveryTitleTextView;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static RecoveryPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the root gets no layout parameters from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecoveryPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, so it returns the layout root, which is what bind
        // must receive.
        View root = inflater.inflate(R.layout.activity_recovery_password, parent, false);
        if (attachToParent) {
            // A null parent combined with attachToParent true throws here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecoveryPasswordBinding bind(@NonNull View rootView) {
        String missingId;
        // A failed lookup sets missingId and leaves this labelled block by a break. Falling off
        // its end is impossible, because the block ends in a return.
        missingView:
        {
            // Checks run in the order written, so with both continue_button and toolbar absent the
            // message names continueButton.
            FlowButton continueButton = rootView.findViewById(R.id.continue_button);
            if (continueButton == null) {
                missingId = "continueButton";
                break missingView;
            }

            CountryView countryView = rootView.findViewById(R.id.country_view);
            if (countryView == null) {
                missingId = "countryView";
                break missingView;
            }

            FlowButton helpButton = rootView.findViewById(R.id.help_button);
            if (helpButton == null) {
                missingId = "helpButton";
                break missingView;
            }

            ImageView imageView = rootView.findViewById(R.id.image_view);
            if (imageView == null) {
                missingId = "imageView";
                break missingView;
            }

            // Each assignment casts to the field's declared class, so a view of the wrong class
            // under phone_edit_text throws ClassCastException rather than the missing-view error.
            PhoneEditText phoneEditText = rootView.findViewById(R.id.phone_edit_text);
            if (phoneEditText == null) {
                missingId = "phoneEditText";
                break missingView;
            }

            ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
            if (progressBar == null) {
                missingId = "progressBar";
                break missingView;
            }

            TextView recoveryTitleTextView = rootView.findViewById(R.id.recovery_title_text_view);
            if (recoveryTitleTextView == null) {
                missingId = "recoveryTitleTextView";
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

            // Throws ClassCastException when the root is not a LinearLayout, even though all
            // children were found.
            return new RecoveryPasswordBinding((LinearLayout) rootView, continueButton, countryView,
                    helpButton, imageView, phoneEditText, progressBar, recoveryTitleTextView,
                    toolbar, toolbarTitle);
        }
        // missingId holds the field name of the first absent view, for example toolbarTitle for a
        // layout lacking toolbar_title.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

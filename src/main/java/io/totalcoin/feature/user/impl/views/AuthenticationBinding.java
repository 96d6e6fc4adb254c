/*
 * Collects the twenty-three child views of the authentication layout into one object of final
 * references, including phone, country, password, referral and captcha widgets. The two inflate
 * overloads create the layout and pass its root to bind. bind checks each id in turn and stops at
 * the first absent one, throwing a NullPointerException that names it, so a returned binding never
 * holds a null view. Because bind casts the root to LinearLayout, the layout's outermost element
 * must be of that type.
 */
package io.totalcoin.feature.user.impl.views;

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
import androidx.appcompat.widget.AppCompatEditText;

import com.geetest.sdk.views.GT3GeetestButton;
import com.google.android.material.textfield.TextInputEditText;

import io.totalcoin.feature.user.impl.R;
import io.totalcoin.feature.user.impl.presentation.authentication.NewPasswordEditText;
import io.totalcoin.feature.user.impl.presentation.widgets.CountryView;
import io.totalcoin.feature.user.impl.presentation.widgets.PhoneEditText;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;

public final class AuthenticationBinding {

    /**
     * Layout root, cast from the View passed to bind. It is kept private and returned by
     * getRootView.
     */
    private final LinearLayout rootView;

    /**
     * Declared as plain View, so any view type under active_indicator_view satisfies bind. The
     * same holds for offerTypeBottomLine.
     */
    public final View activeIndicatorView;

    /**
     * Widget from the Geetest SDK. bind requires it just like the app's own views, so a layout
     * without captcha_button cannot be bound.
     */
    public final GT3GeetestButton captchaButton;

    public final CountryView countryView;

    public final FlowButton helpButton;

    public final ImageView imageView;

    public final FlowButton logInButton;

    public final RelativeLayout loginRegistrationSwitcher;

    public final TextView loginTextView;

    public final View offerTypeBottomLine;

    /**
     * There are two password fields of different types: this one is an AppCompatEditText, while
     * passwordSettingEditText is a NewPasswordEditText. Each has its own FrameLayout field and its
     * own ImageView field.
     */
    public final AppCompatEditText passwordInputEditText;

    public final FrameLayout passwordInputLayout;

    public final TextView passwordRateTextView;

    public final NewPasswordEditText passwordSettingEditText;

    public final FrameLayout passwordSettingLayout;

    public final TextView passwordSpecificationTextView;

    public final PhoneEditText phoneEditText;

    public final ProgressBar progressBar;

    /**
     * Typed as the Material TextInputEditText, so the view under referral_code_edit_text must be
     * of that class or the assignment in bind fails.
     */
    public final TextInputEditText referralCodeEditText;

    public final FlowButton registerButton;

    public final TextView registrationTextView;

    public final TextView restorePasswordTextView;

    public final ImageView showInputPasswordImageView;

    public final ImageView showSettingPasswordImageView;

    /**
     * Private, so instances come only from bind, which guarantees every one of the twenty-four
     * arguments is non-null.
     */
    private AuthenticationBinding(LinearLayout rootView, View activeIndicatorView,
            GT3GeetestButton captchaButton, CountryView countryView, FlowButton helpButton,
            ImageView imageView, FlowButton logInButton, RelativeLayout loginRegistrationSwitcher,
            TextView loginTextView, View offerTypeBottomLine,
            AppCompatEditText passwordInputEditText, FrameLayout passwordInputLayout,
            TextView passwordRateTextView, NewPasswordEditText passwordSettingEditText,
            FrameLayout passwordSettingLayout, TextView passwordSpecificationTextView,
            PhoneEditText phoneEditText, ProgressBar progressBar,
            TextInputEditText referralCodeEditText, FlowButton registerButton,
            TextView registrationTextView, TextView restorePasswordTextView,
            ImageView showInputPasswordImageView, ImageView showSettingPasswordImageView) {
        this.rootView = rootView;
        this.activeIndicatorView = activeIndicatorView;
        this.captchaButton = captchaButton;
        this.countryView = countryView;
        this.helpButton = helpButton;
        this.imageView = imageView;
        this.logInButton = logInButton;
        this.loginRegistrationSwitcher = loginRegistrationSwitcher;
        this.loginTextView = loginTextView;
        this.offerTypeBottomLine = offerTypeBottomLine;
        this.passwordInputEditText = passwordInputEditText;
        this.passwordInputLayout = passwordInputLayout;
        this.passwordRateTextView = passwordRateTextView;
        this.passwordSettingEditText = passwordSettingEditText;
        this.passwordSettingLayout = passwordSettingLayout;
        this.passwordSpecificationTextView = passwordSpecificationTextView;
        this.phoneEditText = phoneEditText;
        this.progressBar = progressBar;
        this.referralCodeEditText = referralCodeEditText;
        this.registerButton = registerButton;
        this.registrationTextView = registrationTextView;
        this.restorePasswordTextView = restorePasswordTextView;
        this.showInputPasswordImageView = showInputPasswordImageView;
        this.showSettingPasswordImageView = showSettingPasswordImageView;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static AuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the root's layout parameters are not taken
        // from any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AuthenticationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so the returned view is the layout root
        // itself. Attaching, when requested, is done by hand below.
        View root = inflater.inflate(R.layout.activity_authentication, parent, false);
        if (attachToParent) {
            // Throws if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AuthenticationBinding bind(@NonNull View rootView) {
        String missingId;
        // Each lookup either stores its view or sets missingId and breaks out of this labelled
        // block. The return at the end is reached only when all twenty-three lookups succeed.
        missingView:
        {
            // The order of the checks below decides which name is reported when several ids are
            // absent. A layout missing both help_button and image_view reports helpButton.
            View activeIndicatorView = rootView.findViewById(R.id.active_indicator_view);
            if (activeIndicatorView == null) {
                missingId = "activeIndicatorView";
                break missingView;
            }

            // The generic findViewById result is cast at this assignment. A view of another class
            // under captcha_button therefore throws ClassCastException instead of being reported
            // as missing.
            GT3GeetestButton captchaButton = rootView.findViewById(R.id.captcha_button);
            if (captchaButton == null) {
                missingId = "captchaButton";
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

            FlowButton logInButton = rootView.findViewById(R.id.log_in_button);
            if (logInButton == null) {
                missingId = "logInButton";
                break missingView;
            }

            RelativeLayout loginRegistrationSwitcher = rootView.findViewById(R.id.login_registration_switcher);
            if (loginRegistrationSwitcher == null) {
                missingId = "loginRegistrationSwitcher";
                break missingView;
            }

            TextView loginTextView = rootView.findViewById(R.id.login_text_view);
            if (loginTextView == null) {
                missingId = "loginTextView";
                break missingView;
            }

            View offerTypeBottomLine = rootView.findViewById(R.id.offer_type_bottom_line);
            if (offerTypeBottomLine == null) {
                missingId = "offerTypeBottomLine";
                break missingView;
            }

            // The input field and its FrameLayout container are looked up separately, so a layout
            // with the container but without the field still fails on passwordInputEditText.
            AppCompatEditText passwordInputEditText = rootView.findViewById(R.id.password_input_edit_text);
            if (passwordInputEditText == null) {
                missingId = "passwordInputEditText";
                break missingView;
            }

            FrameLayout passwordInputLayout = rootView.findViewById(R.id.password_input_layout);
            if (passwordInputLayout == null) {
                missingId = "passwordInputLayout";
                break missingView;
            }

            TextView passwordRateTextView = rootView.findViewById(R.id.password_rate_text_view);
            if (passwordRateTextView == null) {
                missingId = "passwordRateTextView";
                break missingView;
            }

            // A custom NewPasswordEditText is required here, and a plain edit text under
            // password_setting_edit_text would fail the cast.
            NewPasswordEditText passwordSettingEditText = rootView.findViewById(R.id.password_setting_edit_text);
            if (passwordSettingEditText == null) {
                missingId = "passwordSettingEditText";
                break missingView;
            }

            FrameLayout passwordSettingLayout = rootView.findViewById(R.id.password_setting_layout);
            if (passwordSettingLayout == null) {
                missingId = "passwordSettingLayout";
                break missingView;
            }

            TextView passwordSpecificationTextView = rootView.findViewById(R.id.password_specification_text_view);
            if (passwordSpecificationTextView == null) {
                missingId = "passwordSpecificationTextView";
                break missingView;
            }

            // PhoneEditText and CountryView are also required by the recovery binding in this
            // package. Each binding resolves them only within its own root.
            PhoneEditText phoneEditText = rootView.findViewById(R.id.phone_edit_text);
            if (phoneEditText == null) {
                missingId = "phoneEditText";
                break missingView;
            }

            // help_button and progress_bar share ids with the other bindings here, which is
            // harmless because lookups are scoped to this root.
            ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
            if (progressBar == null) {
                missingId = "progressBar";
                break missingView;
            }

            TextInputEditText referralCodeEditText = rootView.findViewById(R.id.referral_code_edit_text);
            if (referralCodeEditText == null) {
                missingId = "referralCodeEditText";
                break missingView;
            }

            FlowButton registerButton = rootView.findViewById(R.id.register_button);
            if (registerButton == null) {
                missingId = "registerButton";
                break missingView;
            }

            TextView registrationTextView = rootView.findViewById(R.id.registration_text_view);
            if (registrationTextView == null) {
                missingId = "registrationTextView";
                break missingView;
            }

            TextView restorePasswordTextView = rootView.findViewById(R.id.restore_password_text_view);
            if (restorePasswordTextView == null) {
                missingId = "restorePasswordTextView";
                break missingView;
            }

            ImageView showInputPasswordImageView = rootView.findViewById(R.id.show_input_password_image_view);
            if (showInputPasswordImageView == null) {
                missingId = "showInputPasswordImageView";
                break missingView;
            }

            ImageView showSettingPasswordImageView = rootView.findViewById(R.id.show_setting_password_image_view);
            if (showSettingPasswordImageView == null) {
                missingId = "showSettingPasswordImageView";
                break missingView;
            }

            // The cast assumes the root is a LinearLayout. Any other root type throws
            // ClassCastException here after all lookups have passed.
            return new AuthenticationBinding((LinearLayout) rootView, activeIndicatorView,
                    captchaButton, countryView, helpButton, imageView, logInButton,
                    loginRegistrationSwitcher, loginTextView, offerTypeBottomLine,
                    passwordInputEditText, passwordInputLayout, passwordRateTextView,
                    passwordSettingEditText, passwordSettingLayout, passwordSpecificationTextView,
                    phoneEditText, progressBar, referralCodeEditText, registerButton,
                    registrationTextView, restorePasswordTextView, showInputPasswordImageView,
                    showSettingPasswordImageView);
        }
        // Only a break reaches this point, so missingId is always set. A layout without
        // phone_edit_text produces "Missing required view with ID: phoneEditText".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Screen for choosing a new password during a reset, launched through start with the reset token
 * and the login carried as intent extras. Each edit of the password field, plus one initial call
 * in onCreate, asks the presenter to validate the text against the login. The presenter answers
 * through showPasswordStrength, setPasswordStrokeColor, setStrengthHidden and setLoading.
 * Submitting a non-empty password sends it with the token to the presenter, and onSuccess opens
 * the authentication screen for the same login.
 */
package io.zalsarix.feature.user.impl.presentation.reset.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import passwordreset.ResetPasswordPresenter;
import passwordreset.ResetPasswordView;

import io.zalsarix.feature.user.impl.presentation.authentication.AuthenticationActivity;

import java.util.Arrays;

import base.BaseActivity;

import userapi.AppComponent;

import userres.Colors;
import userres.Strings;
import userres.ViewIds;

import uiutils.IntentExtras;
import uiutils.TextValues;

import textwatch.SimpleTextWatcher;

import push.PushRouter;

import userbinding.ResetPasswordBinding;

import userdi.UserModule;

import locator.ServiceLocator;

import checks.ValueUtils;

public class ResetPasswordActivity extends BaseActivity implements ResetPasswordView {
    private ResetPasswordBinding binding;
    private ResetPasswordPresenter presenter;
    private String resetToken;
    private String login;

    private void submit() {
        final String newPassword = TextValues.getText(binding.passwordInput);

        // An empty password is rejected here with an error message and never reaches the
        // presenter.
        if (newPassword.isEmpty()) {
            showError(Strings.emptyPasswordError);
            return;
        }

        presenter.resetPassword(newPassword, resetToken);
    }

    private void readExtras() {
        // These keys must match the ones written in start.
        resetToken = IntentExtras.getString(getIntent(), "EXTRA_RESET_TOKEN");
        login = IntentExtras.getString(getIntent(), "EXTRA_LOGIN");
    }

    private void setupListeners() {
        binding.toolbar.setNavigationOnClickListener(this::onBackClicked);
        binding.submitButton.setOnClickListener(this::onSubmitClicked);
        findViewById(ViewIds.helpButton).setOnClickListener(this::openHelp);

        binding.passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                validateInput();
            }
        });

        binding.passwordLayout.setHint(Strings.newPasswordHint);
    }

    private void onBackClicked(final View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void onSubmitClicked(final View view) {
        submit();
    }

    private void openHelp(final View view) {
        ServiceLocator.getApi(this, PushRouter.class).navigator().open();
    }

    private static void applyEnabled(final boolean enable,
                                     final View view) {
        // The flag means disabled, so views get its inverse: applyEnabled(true, v) disables v, and
        // applyEnabled(false, v) enables it.
        view.setEnabled(!enable);
    }

    public static void start(@NonNull final Context context,
                             @NonNull final String resetToken,
                             @NonNull final String login) {
        final Intent intent = new Intent(ValueUtils.requireNonNull(context), ResetPasswordActivity.class);

        intent.putExtra("EXTRA_RESET_TOKEN", ValueUtils.requireNonNull(resetToken));
        intent.putExtra("EXTRA_LOGIN", ValueUtils.requireNonNull(login));

        context.startActivity(intent);
    }

    private void validateInput() {
        // login is set by readExtras, which therefore has to run before onCreate makes its first
        // call here.
        presenter.validatePassword(TextValues.getText(binding.passwordInput), login);
    }

    @Override
    protected void injectDependencies() {
        presenter = ServiceLocator.getComponent(
                this,
                AppComponent.class,
                UserModule.class
        ).resetPasswordPresenter();

        presenter.attachView(this);
    }

    @Override
    public void showPasswordStrength(final boolean strongEnough) {
        // The colour and the label switch together between the strong and weak variants.
        binding.strengthLabel.setTextColor(
                getResources().getColor(strongEnough ? Colors.strongPassword : Colors.weakPassword)
        );

        binding.strengthLabel.setText(
                strongEnough ? Strings.passwordStrong : Strings.passwordWeak
        );
    }

    @Override
    public void setPasswordStrokeColor(final int strokeColor) {
        // strokeColor is a colour resource id, which is resolved here into an actual colour value.
        binding.passwordLayout.setBoxStrokeColor(ContextCompat.getColor(this, strokeColor));
    }

    @Override
    public void setLoading(final boolean disabled) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout. While loading, the input
        // field and the submit button are both disabled.
        binding.progressBar.setVisibility(disabled ? View.VISIBLE : View.INVISIBLE);
        TextValues.forEach(
                Arrays.<View>asList(binding.passwordInput, binding.submitButton),
                (view -> applyEnabled(disabled, view))
        );
    }

    @Override
    public void setStrengthHidden(final boolean hide) {
        if (hide) {
            // INVISIBLE here too, so hiding the label keeps its space in the layout.
            binding.strengthLabel.setVisibility(View.INVISIBLE);
        } else {
            binding.strengthLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ResetPasswordBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        // Extras come first, then listeners, then one validation, so the strength state reflects
        // the empty field from the start.
        readExtras();
        setupListeners();
        validateInput();
    }

    @Override
    protected void onStart() {
        super.onStart();

        presenter.onViewStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();

        presenter.onViewStopped(isFinishing());
    }

    @Override
    public void onSuccess() {
        // The login from the intent is passed on, and this screen is not finished here.
        AuthenticationActivity.start(this, login);
    }
}

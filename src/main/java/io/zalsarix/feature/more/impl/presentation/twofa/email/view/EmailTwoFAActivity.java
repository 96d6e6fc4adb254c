/*
 * Lets the user turn e-mail two-factor on or off for an address, with the confirm button enabled
 * only while the typed address passes EmailAddress validation. The chosen direction is kept in
 * pendingEnabled and survives recreation through the saved state. The activity sends the request
 * with setEmailTwoFa, and the presenter updates the screen through showLoading and showState. When
 * proceedToConfirmation is called, the direction and the address are handed to
 * TwoFaSettingsConfirmationActivity.
 */
package io.zalsarix.feature.more.impl.presentation.twofa.email.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import component.MoreComponent;

import di.ServiceLocator;

import feature.MoreFeatureApi;

import io.zalsarix.feature.more.impl.presentation.twofa.confirmation.view.TwoFaSettingsConfirmationActivity;

import javax.mail.internet.AddressException;

import listeners.SimpleTextWatcher;

import mail.EmailAddress;

import res.Ids;
import res.Layouts;
import res.Strings;

import twofaemail.EmailTwoFaPresenter;
import twofaemail.EmailTwoFaView;

import util.TextValues;

public class EmailTwoFAActivity extends BaseActivity implements EmailTwoFaView
{
    private static final String KEY_PENDING_TASK_ENABLED = "KEY_PENDING_TASK_ENABLED";
    // Two-factor settings type passed to the confirmation screen for e-mail
    private static final int EMAIL = 2;

    private EmailTwoFaPresenter presenter;
    private TextInputLayout emailLayout;
    private TextInputEditText emailInput;
    private ProgressBar progressBar;
    private Button confirmButton;
    private Button cancelButton;

    /**
     * Boxed so it can stay null until a button is pressed; a null value is not written to the
     * saved state.
     */
    private Boolean pendingEnabled;

    private void restoreState(@Nullable Bundle savedInstanceState)
    {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PENDING_TASK_ENABLED))
        {
            // Restored only when a value was saved, so otherwise it stays null.
            pendingEnabled = savedInstanceState.getBoolean(KEY_PENDING_TASK_ENABLED);
        }
    }

    private void initEmailField()
    {
        emailLayout = findViewById(Ids.emailLayout);
        emailLayout.setHint(Strings.emailHint);

        emailInput = findViewById(Ids.emailInput);
        emailInput.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                validateEmail();
            }
        });
        validateEmail();
    }

    private void initButtons()
    {
        progressBar = findViewById(Ids.progressBar);
        confirmButton = findViewById(Ids.enableButton);
        confirmButton.setOnClickListener(this::onConfirmClicked);

        cancelButton = findViewById(Ids.disableButton);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    /**
     * An address counts as valid exactly when validate does not throw AddressException.
     */
    private boolean isValidEmail(@NonNull String email)
    {
        try
        {
            new EmailAddress(email).validate();
            return true;
        } catch (AddressException e)
        {
            return false;
        }
    }

    private void onBackClicked(View v)
    {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void onConfirmClicked(View v)
    {
        // The direction is recorded before the request so the confirmation screen later knows
        // whether it is enabling or disabling.
        pendingEnabled = true;
        presenter.setEmailTwoFa(true, TextValues.getText(emailInput));
    }

    private void onCancelClicked(View v)
    {
        pendingEnabled = false;
        presenter.setEmailTwoFa(false, TextValues.getText(emailInput));
    }

    private void validateEmail()
    {
        String email = TextValues.getText(emailInput);
        // Confirm is enabled only for a valid address. An empty field clears any error on the
        // layout, while a non-empty invalid one keeps whatever error it already had.
        confirmButton.setEnabled(isValidEmail(email));
        if (email.isEmpty())
        {
            emailLayout.setError(null);
        }
    }

    private void openConfirmation()
    {
        // Passes the e-mail type, the recorded direction, null as the fourth argument and the
        // address currently in the field.
        TwoFaSettingsConfirmationActivity.start(this, EMAIL, pendingEnabled, null, TextValues.getText(emailInput));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityEmailTwoFa);

        restoreState(savedInstanceState);
        initToolbar();
        // initButtons must run before initEmailField, because validateEmail, called there at once,
        // enables or disables confirmButton.
        initButtons();
        initEmailField();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (pendingEnabled != null)
        {
            outState.putBoolean(KEY_PENDING_TASK_ENABLED, pendingEnabled);
        }
    }

    @Override
    protected void inject()
    {
        presenter = ServiceLocator.getFeatureComponent(this, MoreFeatureApi.class, MoreComponent.class).emailTwoFaPresenter();
        presenter.attachView(this);
    }

    public static void start(@NonNull Context context)
    {
        context.startActivity(new Intent(context, EmailTwoFAActivity.class));
    }

    private void initToolbar()
    {
        Toolbar toolbar = findViewById(Ids.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    @Override
    public void showLoading(boolean isLoading)
    {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        // Loading hides both buttons, but ending it does not show them again; showState is what
        // sets their visibility.
        if (isLoading)
        {
            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showState(boolean isEnabled, @Nullable String email)
    {
        // When two-factor is on, only the disable button shows and the address is locked; when it
        // is off, only the enable button shows. The given address fills the field only if it is
        // empty, so text the user typed is kept.
        confirmButton.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        emailInput.setEnabled(!isEnabled);
        if (TextUtils.isEmpty(emailInput.getText()))
        {
            emailInput.setText(email);
        }
    }

    @Override
    public void proceedToConfirmation()
    {
        openConfirmation();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        presenter.start();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // stop receives whether the activity is finishing.
        presenter.stop(isFinishing());
    }
}

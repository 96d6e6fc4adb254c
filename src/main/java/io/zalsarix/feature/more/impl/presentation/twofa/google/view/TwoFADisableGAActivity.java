/*
 * Collects a code for turning off Google Authenticator two-factor and passes it to
 * TwoFADisablePresenter.disableTwoFa. The confirm button is enabled only while the field holds
 * text, and typing clears any error shown on the input layout. The presenter switches the loading
 * state through showLoading and closes the screen through onDisabled.
 */
package io.zalsarix.feature.more.impl.presentation.twofa.google.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import googletwofa.TwoFADisablePresenter;
import googletwofa.TwoFADisableView;

import textwatch.TextWatcherAdapter;
import baseui.BaseActivity;
import viewutils.TextValues;
import profile.ProfileRouter;
import moreresources.LayoutIds;
import moreresources.ViewIds;
import locator.ServiceLocator;
import twofamodule.TwoFaModule;

public class TwoFADisableGAActivity extends BaseActivity implements TwoFADisableView {

    private ProgressBar progressBar;
    private TextInputLayout inputLayout;
    private TextInputEditText inputField;
    private Button confirmButton;
    private TwoFADisablePresenter presenter;

    private void initInput(){
        inputLayout = findViewById(ViewIds.codeInputLayout);
        inputField = findViewById(ViewIds.codeInput);
        // Runs on every edit, so the button's enabled state and the error always follow the
        // current text.
        inputField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmState();
            }
        });
        // Sets the starting state: with an empty field the confirm button begins disabled.
        updateConfirmState();
    }

    private void initButtons(){
        progressBar = findViewById(ViewIds.progressBar);
        confirmButton = findViewById(ViewIds.confirmButton);
        confirmButton.setOnClickListener(view -> onConfirmClicked(view));
    }

    private void onNavigationBack(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void onConfirmClicked(View view) {
        // Sends the text exactly as TextValues.textOf returns it; the button can only be clicked
        // while that text is non-empty.
        String code = TextValues.textOf(inputField);
        presenter.disableTwoFa(code);
    }

    private void updateConfirmState() {
        String code = TextValues.textOf(inputField);
        confirmButton.setEnabled(!code.isEmpty());
        // The error is cleared once there is text; emptying the field leaves any error in place.
        if (!code.isEmpty()) {
            inputLayout.setError(null);
        }
    }

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, TwoFADisableGAActivity.class);
        context.startActivity(intent);
    }

    private void initToolbar(){
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationBack);
    }


    @Override
    protected void initPresenter() {
        presenter = ServiceLocator.getComponent(
                this,
                ProfileRouter.class,
                TwoFaModule.class
        ).twoFaDisablePresenter();
        presenter.attachView(this);
    }

    @Override
    public void showLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The confirm button is swapped out for the progress bar, so it cannot be clicked again
        // during a request.
        confirmButton.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDisabled() {
        // Closes this screen after the presenter reports that two-factor was turned off.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityTwoFaDisableGa);
        initToolbar();
        // initButtons has to run before initInput, because initInput calls updateConfirmState,
        // which uses confirmButton.
        initButtons();
        initInput();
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
}

/*
 * Shows the Google Authenticator two-factor screen: the key and secret to copy, plus enable and
 * disable buttons. Clicks pass the requested on/off choice to GoogleTwoFAPresenter.toggleTwoFa.
 * The presenter calls back into the GoogleTwoFAView methods to fill in the key and secret, switch
 * the loading state, choose which layouts are visible, and ask for confirmation. The last
 * requested choice is kept in pendingTaskEnabled across activity recreation, so it can be handed
 * to the confirmation screen. The presenter has to be assigned through initPresenter before
 * onStart uses it.
 */
package io.zalsarix.feature.more.impl.presentation.twofa.google.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import googletwofa.GoogleTwoFAPresenter;
import googletwofa.GoogleTwoFAView;

import io.zalsarix.feature.more.impl.presentation.twofa.confirmation.view.TwoFaSettingsConfirmationActivity;

import java.util.Arrays;

import network.NetworkState;
import baseui.BaseActivity;
import viewutils.ClipboardHelper;
import viewutils.TextValues;
import profile.ProfileRouter;
import moreresources.LayoutIds;
import moreresources.ViewIds;
import locator.ServiceLocator;
import coreresources.ErrorMessages;
import twofamodule.TwoFaModule;

public class GoogleTwoFAActivity extends BaseActivity implements GoogleTwoFAView {

    private ProgressBar progressBar;
    private  Button enableButton;
    private  Button disableButton;
    private GoogleTwoFAPresenter presenter;
    private LinearLayout linkedLayout;
    private  LinearLayout setupLayout;
    private LinearLayout statusLayout;
    private  TextView keyView;
    private  TextView secretView;
    /**
     * Holds the last on/off choice the user asked for; it stays null until a button is clicked or
     * a saved value is restored, and it is passed to the confirmation screen.
     */
    private Boolean pendingTaskEnabled;

    private void copySecret(){
        // Copies whatever text showKeyAndSecret last put in the view, so before that call it
        // copies the layout's initial text.
        ClipboardHelper.copy(this,secretView.getText());
        if(!NetworkState.isActive()){
            showMessage(getString(ErrorMessages.copiedToClipboard,secretView.getText()));
        }
    }

    private void copyKey(){
        ClipboardHelper.copy(this,keyView.getText());
        if(!NetworkState.isActive()){
            showMessage(getString(ErrorMessages.copiedToClipboard,keyView.getText()));
        }
    }
    private void restorePendingTask(@Nullable Bundle savedInstanceState) {
        // A first launch has no saved state, so pendingTaskEnabled keeps its current value.
        if(savedInstanceState == null){
            return;
        }
        // The key is written only when the choice was non-null, so a missing key means no choice
        // had been made and the field stays null.
        if(savedInstanceState.containsKey("KEY_PENDING_TASK_ENABLED")){
            pendingTaskEnabled = savedInstanceState.getBoolean("KEY_PENDING_TASK_ENABLED");
        }
    }

    private void initViews(){
        progressBar = findViewById(ViewIds.progressBar);
        enableButton = findViewById(ViewIds.enableButton);
        enableButton.setOnClickListener(view -> onEnableClicked(view));
        disableButton = findViewById(ViewIds.disableButton);
        disableButton.setOnClickListener(view -> onDisableClicked(view));
        linkedLayout = findViewById(ViewIds.linkedLayout);
        setupLayout = findViewById(ViewIds.setupLayout);
        statusLayout = findViewById(ViewIds.statusLayout);
        keyView = findViewById(ViewIds.keyText);
        keyView.setOnClickListener(view -> onKeyViewClicked(view));
        findViewById(ViewIds.keyLabel).setOnClickListener(view -> onKeyLabelClicked(view));
        secretView = findViewById(ViewIds.secretText);
        secretView.setOnClickListener(view -> onSecretViewClicked(view));
        findViewById(ViewIds.secretLabel).setOnClickListener(view -> onSecretLabelClicked(view));
    }

    private void onNavigationBack(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void onEnableClicked(View view) {
        // The choice is recorded before the presenter call, so it is already set if the presenter
        // asks for confirmation during toggleTwoFa.
        pendingTaskEnabled = true;
        presenter.toggleTwoFa(true);
    }

    private void onDisableClicked(View view) {
        pendingTaskEnabled = false;
        presenter.toggleTwoFa(false);
    }

    private void onKeyViewClicked(View view) {copyKey();}

    private void onKeyLabelClicked(View view) {copyKey();}

    private void onSecretViewClicked(View view) {copySecret();}

    private void onSecretLabelClicked(View view) {copySecret();}

    /**
     * Maps true to VISIBLE and false to GONE; setHiddenIf is the inverse, so one flag can drive
     * two opposite groups of views.
     */
    private static void setVisibleIf(
            boolean visible,
            View view
    ) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private static void setHiddenIf(
            boolean hidden,
            View view
    ) {
        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    private void openConfirmation() {
        TwoFaSettingsConfirmationActivity
                .launch(
                        this,
                        3,
                        pendingTaskEnabled,
                        null,
                        null
                );
    }

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, GoogleTwoFAActivity.class);
        context.startActivity(intent);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationBack);
    }

    @Override
    public void showKeyAndSecret(
            @NonNull String key,
            @NonNull String secret
    ) {
        keyView.setText(key);
        secretView.setText(secret);
    }

    @Override
    protected void initPresenter() {
        presenter = ServiceLocator.getComponent(
                this,
                ProfileRouter.class,
                TwoFaModule.class
        ).googleTwoFaPresenter();
        presenter.attachView(this);
    }

    @Override
    public void showLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Both buttons are hidden while loading, but they are not shown again when loading ends;
        // showConfirmButton is what brings one of them back.
        if(loading){
            enableButton.setVisibility(View.GONE);
            disableButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initToolbar and initViews call findViewById, or those
        // calls would find no views.
        setContentView(LayoutIds.activityGoogleTwoFa);
        restorePendingTask(savedInstanceState);
        initToolbar();
        initViews();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving a null Boolean through putBoolean would fail on unboxing, so it is skipped.
        if (pendingTaskEnabled != null) {
            outState.putBoolean("KEY_PENDING_TASK_ENABLED", pendingTaskEnabled);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onViewStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passes whether the activity is finishing, so the presenter can tell a final stop from a
        // temporary one.
        presenter.onViewStopped(isFinishing());
    }

    @Override
    public void onConfirmationRequired() {
        openConfirmation();
    }

    @Override
    public void showConfirmButton(boolean show) {
        // For show = true, linkedLayout and disableButton become VISIBLE while setupLayout,
        // statusLayout and enableButton become GONE. For false it is the reverse, so exactly one
        // of the two buttons is ever shown.
        TextValues.forEach(
                Arrays.asList(
                        linkedLayout,
                        disableButton
                ),
                view -> setVisibleIf(show, view)
        );
        TextValues.forEach(
                Arrays.asList(
                        setupLayout,
                        statusLayout,
                        enableButton
                ),
                view -> setHiddenIf(show, view)
        );
    }
}

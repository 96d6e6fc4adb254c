/*
 * Screen where the user types a nickname and saves it through a presenter, then returns it to the
 * caller as an activity result. onCreate inflates the layout, wires the toolbar, the input and the
 * buttons, presets RESULT_OK and syncs the save button. The presenter built in injectDependencies
 * receives the save request and reports back through showProgress and onNicknameSaved. While a
 * save is in progress the input and both buttons are disabled, and backing out in that state
 * reports a different result code. Start and stop are forwarded to the presenter.
 */
package io.zalsarix.feature.otc.impl.presentation.nickname.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import repository.RepositoryComponent;

import listeners.TextWatcherAdapter;

import java.util.Arrays;
import java.util.List;

import base.BaseActivity;

import helpers.KeyboardUtils;
import helpers.TextValues;

import chat.ChatComponent;

import common.StringChecks;

import nickname.NicknamePresenter;
import nickname.NicknameView;

import otcresources.LayoutIds;
import otcresources.ViewIds;

import nicknameimpl.NicknamePresenterImpl;

import attachments.AttachmentComponent;

import locator.ServiceLocator;

public class NicknameActivity
        extends BaseActivity
        implements NicknameView {

    private EditText nicknameInput;
    private Button saveButton;

    /**
     * The views that showProgress enables and disables together: the input, the save button and
     * the cancel button.
     */
    private List<View> controls;
    /**
     * Holds the locked flag from showProgress, so it is true while a save is in progress.
     * onBackPressed reads it.
     */
    private boolean controlsEnabled;

    private NicknamePresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_nickname);
        initViews(savedInstanceState);
        // Default result when the user leaves without saving. onNicknameSaved and onBackPressed
        // overwrite it.
        setResult(Activity.RESULT_OK);
        // Runs after initViews because it reads nicknameInput and saveButton. With an empty field
        // the button starts disabled.
        updateSaveButton();
    }

    @Override
    protected void injectDependencies() {
        AttachmentComponent attachmentComponent =
                ServiceLocator.getSubcomponent(
                        this,
                        ChatComponent.class,
                        AttachmentComponent.class);
        // The presenter gets the OTC interactor from the attachment subcomponent and the
        // repository from the repository component. attachView has to follow so that the
        // presenter's callbacks reach this activity.
        presenter = new NicknamePresenterImpl(
                attachmentComponent.getOtcInteractor(),
                ServiceLocator.getComponent(
                        this,
                        RepositoryComponent.class
                ).getRepository()
        );
        presenter.attachView(this);
    }

    private void initViews(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        nicknameInput = findViewById(ViewIds.nickname_input);
        // Turns off long-click on the field, so holding a finger on it does not open the text
        // selection actions.
        nicknameInput.setLongClickable(false);

        saveButton = findViewById(ViewIds.save_button);
        saveButton.setOnClickListener(this::onSaveClick);

        findViewById(ViewIds.cancel_button)
                .setOnClickListener(this::onCancelClick);

        // findViewById is called again for the cancel button and returns the same view that was
        // wired above.
        controls = Arrays.asList(
                nicknameInput,
                saveButton,
                findViewById(ViewIds.cancel_button)
        );

        // Re-evaluates the save button after every edit, so its enabled state tracks whether the
        // field is empty.
        nicknameInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        });

        // Focus is requested only on a fresh start, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            nicknameInput.requestFocus();
        }
    }

    private void onNavigationClick(View v) {
        getOnBackPressedDispatcher().f();
    }

    private void onSaveClick(View view) {
        String nickname = getNickname();
        // This check through StringChecks.isBlank decides whether the save happens.
        // updateSaveButton only tests for empty text, so the button can be enabled while this
        // check still skips the save.
        if (!StringChecks.isBlank(nickname)) {
            presenter.saveNickname(nickname);
        }
    }

    private void onCancelClick(View view) {
        getOnBackPressedDispatcher().f();
    }

    /**
     * Called for each control from showProgress with the locked flag. A view ends up enabled
     * exactly when locked is false.
     */
    private static void setViewEnabled(boolean enabled, View v) {
        v.setEnabled(!enabled);
    }

    public static Intent createIntent(@NonNull Activity activity) {
        return new Intent(activity, NicknameActivity.class);
    }

    @NonNull
    private String getNickname() {
        return TextValues.getText(nicknameInput);
    }

    private void updateSaveButton() {
        String nickname = TextValues.getText(nicknameInput);
        // Only empty text disables the button. For example, "  " leaves it enabled.
        saveButton.setEnabled(!nickname.isEmpty());
    }

    @Override
    public void onNicknameSaved() {
        // Hides the keyboard, returns result code 10 with the field's current text under
        // RESULT_NICKNAME, and closes the screen.
        KeyboardUtils.hideKeyboard(this);
        setResult(
                10,
                new Intent().putExtra("RESULT_NICKNAME", getNickname())
        );
        finish();
    }

    @Override
    public void showProgress(boolean locked) {
        controlsEnabled = locked;
        // locked true disables the input and both buttons, and locked false enables them again.
        TextValues.forEach(
                controls,
                v -> NicknameActivity.setViewEnabled(locked, v)
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, if the activity is finishing while a save is still
        // locked in progress, the result becomes 11 instead of RESULT_OK.
        if (isFinishing() && controlsEnabled) {
            setResult(11);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing tells the presenter whether this stop ends the screen or only pauses it, for
        // example on rotation or when another app comes to the front.
        presenter.onViewStopped(isFinishing());
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onViewStarted();
    }

}

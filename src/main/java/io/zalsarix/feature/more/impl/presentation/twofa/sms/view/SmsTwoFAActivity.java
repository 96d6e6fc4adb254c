/*
 * Shows the signed-in user's phone number and lets the user request an SMS code for it. When the
 * presenter asks for confirmation, it opens the confirmation screen. onCreate reads the phone from
 * the session's user manager, wires up the toolbar and send button, and shows the number
 * reformatted by a resource pattern. The presenter comes from initPresenter and is told when the
 * view starts and stops. It drives this screen back through showLoading, showConfirmButton and
 * onConfirmationRequired. pendingTaskEnabled survives recreation through the saved bundle and is
 * handed to the confirmation screen.
 */
package io.zalsarix.feature.more.impl.presentation.twofa.sms.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import gp.SmsTwoFAPresenter;
import gp.SmsTwoFAView;

import io.zalsarix.feature.more.impl.presentation.twofa.confirmation.view.TwoFaSettingsConfirmationActivity;

import l40.BaseActivity;

import nw.SessionModule;

import qm.ProfileRouter;

import sm.LayoutIds;
import sm.StringIds;
import sm.ViewIds;

import w30.ServiceLocator;

import ym.TwoFaModule;

public class SmsTwoFAActivity extends BaseActivity implements SmsTwoFAView {
    private SmsTwoFAPresenter presenter;

    private ProgressBar progressBar;

    private Button confirmButton;
    private String phoneNumber;
    /**
     * Boxed so that null means the value was never set; it only becomes non-null from a saved
     * bundle or a press of the send button.
     */
    private Boolean pendingTaskEnabled;

    private void restoreState(@Nullable Bundle bundle) {
        // The phone number is always read fresh from the session on creation, not restored from
        // the bundle.
        phoneNumber = ServiceLocator.getDependencies(this, SessionModule.class).userManager().currentUser().getPhone();

        // The flag is restored only when the key was saved, which onSaveInstanceState does only
        // for a non-null value.
        if (bundle != null && bundle.containsKey("KEY_PENDING_TASK_ENABLED")) {
            pendingTaskEnabled = bundle.getBoolean("KEY_PENDING_TASK_ENABLED");
        }
    }

    private void showPhoneNumber() {
        TextView phoneView = findViewById(ViewIds.phoneNumberText);
        // replaceFirst treats the pattern resource as a regular expression, and only its first
        // match is rewritten with the replacement resource.
        final String rawPhone = phoneNumber.replaceFirst(getString(StringIds.phoneNumberPattern),
                getString(StringIds.phoneNumberReplacement));
        phoneView.setText(rawPhone);
    }

    private void initViews() {
        progressBar = findViewById(ViewIds.progressBar);
        confirmButton = findViewById(ViewIds.sendButton);
        confirmButton.setOnClickListener(this::onSendClicked);
    }

    private void navigateBack(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void onSendClicked(View view) {
        // Every send press resets the flag to false before the code request goes out.
        pendingTaskEnabled = false;
        presenter.requestCode(false, phoneNumber);
    }

    private void openConfirmation() {
        // The flag passed here can still be null if the presenter asks for confirmation before any
        // send press and nothing was restored from a bundle.
        TwoFaSettingsConfirmationActivity.start(this,
                1,
                pendingTaskEnabled,
                phoneNumber,
                null
        );
    }

    public static void start(@NonNull Context context) {
        context.startActivity(new Intent(context, SmsTwoFAActivity.class));
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationOnClickListener(this::navigateBack);
    }

    @Override
    protected void initPresenter() {
        presenter = ServiceLocator.getComponent(this, ProfileRouter.class, TwoFaModule.class).smsTwoFAPresenter();
        presenter.attachView(this);
    }

    @Override
    public void showLoading(boolean show) {
        // Showing the loader hides the confirm button, but hiding the loader does not bring the
        // button back; only showConfirmButton(true) does that.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            confirmButton.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);
        setContentView(LayoutIds.activitySmsTwoFa);
        restoreState(savedState);
        initToolbar();
        initViews();
        showPhoneNumber();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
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
        // isFinishing lets the presenter tell a screen that is closing for good from one that is
        // only stopped, such as during a configuration change.
        presenter.onViewStopped(isFinishing());
    }

    @Override
    public void onConfirmationRequired() {
        openConfirmation();
    }

    @Override
    public void showConfirmButton(boolean show) {
        confirmButton.setVisibility(show ? View.VISIBLE : View.GONE);
        // Hiding the confirm button also leaves the screen through the back dispatcher, so
        // showConfirmButton(false) effectively closes it.
        if (!show) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }
}

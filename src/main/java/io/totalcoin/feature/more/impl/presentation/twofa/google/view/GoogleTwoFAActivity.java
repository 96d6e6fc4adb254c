/*
 * Shows the Google two-factor settings. When it is on, the screen shows a header and a disable
 * button; when it is off, it shows the secret and restore keys with an enable button. onInitViews
 * builds the presenter from the feature components and attaches this activity; onStart asks the
 * presenter to subscribe, and onStop asks it to clear, passing whether the screen is finishing.
 * The requested target state survives recreation so the confirmation screen can be opened with it.
 * Tapping either key, or its copy label, copies that key to the clipboard.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.google.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.more.impl.R;
import io.totalcoin.feature.more.impl.presentation.twofa.confirmation.view.TwoFaSettingsConfirmationActivity;
import io.totalcoin.feature.more.impl.presentation.twofa.google.GoogleTwoFAContract;
import io.totalcoin.feature.more.impl.presentation.twofa.google.presenter.GoogleTwoFAPresenterImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.ClipboardUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;

import java.util.Arrays;

public class GoogleTwoFAActivity extends BaseScreenActivity implements GoogleTwoFAContract.GoogleTwoFAView {

    private GoogleTwoFAContract.GoogleTwoFAPresenter presenter;

    private ProgressBar progressBar;
    private FlowButton enableButton;
    private FlowButton disableButton;
    private LinearLayout enabledHeaderLayout;
    private LinearLayout secretLayout;
    private LinearLayout restoreKeyLayout;
    private TextView secretKeyTextView;
    private TextView restoreKeyTextView;

    /**
     * Target of the last enable or disable tap, null until one is made; it is saved in the
     * instance state and handed to the confirmation screen.
     */
    private Boolean pendingTaskEnabled;

    /**
     * Last state passed to setTwoFAState, used to restore the views when a load ends; null until
     * the first state arrives.
     */
    private Boolean twoFAEnabled;

    /**
     * Opens the screen with a plain intent carrying no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, GoogleTwoFAActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_two_fa);

        // Restores the pending target from the previous instance, so a confirmation opened later
        // still knows which change was asked for.
        restorePendingState(savedInstanceState);
        setupToolbar();
        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.hideLoading();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putBoolean cannot hold null, so nothing is written until a tap sets the target;
        // restorePendingState then leaves the field null.
        if (pendingTaskEnabled != null) {
            outState.putBoolean("KEY_PENDING_TASK_ENABLED", pendingTaskEnabled);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing is false when the activity is only stopped, for example for another screen
        // or a configuration change, so the presenter resets repository state only when the screen
        // is really closing.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);

        // Buttons are hidden while loading. Afterwards the last state given to setTwoFAState
        // decides which one returns.
        if (loading) {
            enableButton.setVisibility(View.GONE);
            disableButton.setVisibility(View.GONE);
        } else if (twoFAEnabled != null) {
            setTwoFAState(twoFAEnabled);
        }
    }

    @Override
    public void setTwoFAState(boolean enabled) {
        twoFAEnabled = enabled;

        // When enabled, the header and disable button show and the secret row, restore key row and
        // enable button hide; when disabled it is the reverse. For example, setTwoFAState(false)
        // leaves, among these five views, only the two key rows and the enable button visible.
        ViewUtils.forEachView(Arrays.asList(
                enabledHeaderLayout,
                disableButton
        ), view -> setVisibleIf(enabled, view));

        ViewUtils.forEachView(Arrays.asList(
                secretLayout,
                restoreKeyLayout,
                enableButton
        ), view -> setHiddenIf(enabled, view));
    }

    private static void setVisibleIf(boolean visible, View view) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private static void setHiddenIf(boolean hidden, View view) {
        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void openConfirmation() {
        openConfirmationScreen();
    }

    @Override
    public void setKeys(String secretKey, String restoreKey) {
        secretKeyTextView.setText(secretKey);
        restoreKeyTextView.setText(restoreKey);
    }

    @Override
    protected void onInitViews() {
        // Schedulers come from the app component's getStorage, and the two-factor API comes from
        // the coin repository feature; the presenter's constructor requires both non-null.
        SchedulerProvider schedulers = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        TwoFactorApi repository = FeatureProvider.getFeature(this, CoinRepository.class).getTwoFactorApi();
        presenter = new GoogleTwoFAPresenterImpl(
                repository, schedulers);

        // The presenter needs the view attached before hideLoading or any request, since its
        // callbacks call the view.
        presenter.attachView(this);
    }

    private void restorePendingState(Bundle savedInstanceState) {
        // The key is read only when present, because getBoolean would otherwise give false and
        // turn a missing target into a disable.
        if ((savedInstanceState != null) && savedInstanceState.containsKey("KEY_PENDING_TASK_ENABLED")) {
            pendingTaskEnabled = savedInstanceState.getBoolean("KEY_PENDING_TASK_ENABLED");
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void bindViews() {
        progressBar = findViewById(R.id.progress_bar);

        enableButton = findViewById(R.id.enable_google_button);
        enableButton.setOnClickListener(this::onEnableClicked);

        disableButton = findViewById(R.id.disable_google_button);
        disableButton.setOnClickListener(this::onDisableClicked);

        enabledHeaderLayout = findViewById(R.id.enabled_header_layout);

        secretLayout = findViewById(R.id.secret_layout);
        restoreKeyLayout = findViewById(R.id.restore_key_layout);

        secretKeyTextView = findViewById(R.id.secret_key_text_view);
        secretKeyTextView.setOnClickListener(this::onSecretKeyClicked);

        findViewById(R.id.secret_copy_text_view).setOnClickListener(this::onSecretCopyClicked);

        restoreKeyTextView = findViewById(R.id.restore_key_text_view);
        restoreKeyTextView.setOnClickListener(this::onRestoreKeyClicked);

        findViewById(R.id.restore_copy_text_view).setOnClickListener(this::onRestoreCopyClicked);
    }

    /**
     * The target is recorded before the request so that an error with the confirmation code can
     * open the confirmation screen with it.
     */
    private void onEnableClicked(View view) {
        pendingTaskEnabled = true;
        presenter.setTwoFAEnabled(true);
    }

    private void onDisableClicked(View view) {
        pendingTaskEnabled = false;
        presenter.setTwoFAEnabled(false);
    }

    /**
     * Tapping the key itself and tapping its copy label both copy the key.
     */
    private void onSecretKeyClicked(View view) {
        copySecretKey();
    }

    private void onSecretCopyClicked(View view) {
        copySecretKey();
    }

    private void onRestoreKeyClicked(View view) {
        copyRestoreKey();
    }

    private void onRestoreCopyClicked(View view) {
        copyRestoreKey();
    }

    //region UTILS
    private void openConfirmationScreen() {
        // 3 is the Google two-factor authentication type
        TwoFaSettingsConfirmationActivity.start(
                this,
                3,
                pendingTaskEnabled,
                null,
                null);

    }

    /**
     * Copies whatever text the view shows, which is empty before keys arrive, and confirms with a
     * toast formatted from the same text.
     */
    private void copySecretKey() {
        ClipboardUtils.copyToClipboard(this, secretKeyTextView.getText());
        showToast(getString(R.string.common_copied_mask, secretKeyTextView.getText()));
    }

    private void copyRestoreKey() {
        ClipboardUtils.copyToClipboard(this, restoreKeyTextView.getText());
        showToast(getString(R.string.common_copied_mask, restoreKeyTextView.getText()));
    }
    //endregion
}

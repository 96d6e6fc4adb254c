/*
 * Shows the SMS two-factor screen: the login phone number, rewritten for display, and a button
 * that switches SMS 2FA off. The activity builds an SmsTwoFAPresenter over the two-factor API and
 * attaches itself as its view. The presenter answers through setLoading, showEnabledState and
 * showAlreadyActivated. A disable tap records pendingTaskEnabled as false and submits with no
 * code, and showAlreadyActivated opens the confirmation screen with that flag and the phone
 * number. The flag survives recreation through the saved-state bundle, while onStart and onStop
 * report loading to the presenter.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.sms.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.feature.more.impl.presentation.twofa.confirmation.view.TwoFaSettingsConfirmationActivity;
import io.totalcoin.feature.more.impl.presentation.twofa.sms.SmsTwoFAContract;
import io.totalcoin.feature.more.impl.presentation.twofa.sms.presenter.SmsTwoFAPresenter;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;

public class SmsTwoFAActivity extends BaseScreenActivity implements SmsTwoFAContract.View2 {

    /**
     * Bundle key for pendingTaskEnabled; it is written only when the flag is non-null.
     */
    private static final String KEY_PENDING_TASK_ENABLED = "KEY_PENDING_TASK_ENABLED";

    /**
     * Login of the current model, read in restoreState and shown by showPhoneNumber after a regex
     * rewrite.
     */
    private String phoneNumber;

    /**
     * Created and attached in onInitViews; onStart and onStop call it, so it must be set before
     * they run.
     */
    private SmsTwoFAContract.Presenter presenter;

    /**
     * Boxed so null can mean that no toggle was requested: it stays null until a disable tap or a
     * restored bundle sets it, and onSaveInstanceState skips it while null.
     */
    private Boolean pendingTaskEnabled;

    private ProgressBar progressBar;
    private FlowButton disableSmsButton;

    /**
     * Last state passed to showEnabledState, used to restore the button when a load ends.
     */
    private boolean isSmsEnabled;

    /**
     * Opens the screen with no extras; the phone number comes from getModel() instead.
     */
    public static void start(Context activityContext) {
        activityContext.startActivity(new Intent(activityContext, SmsTwoFAActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layouts.activity_twofa_sms);
        // restoreState must run before showPhoneNumber, which reads the phoneNumber it sets;
        // initViews finds the progress bar and button that setLoading and showEnabledState change.
        restoreState(savedInstanceState);
        setupToolbar();
        initViews();
        showPhoneNumber();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start, including a return from the confirmation screen.
        presenter.hideLoading();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingTaskEnabled != null) {
            outState.putBoolean(KEY_PENDING_TASK_ENABLED, pendingTaskEnabled);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passes true only when the activity is finishing, and false when it merely goes to the
        // background or is being recreated.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void setLoading(boolean isLoading) {
        this.progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        if (isLoading) {
            // Ending a load brings the button back to the last state given to showEnabledState.
            disableSmsButton.setVisibility(View.GONE);
        } else {
            // Not loading: the button follows the last showEnabledState value, so with
            // isSmsEnabled false it stays GONE.
            disableSmsButton.setVisibility(isSmsEnabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showEnabledState(boolean isEnabled) {
        // Remembered so that a later setLoading(false) restores the same button visibility.
        isSmsEnabled = isEnabled;
        disableSmsButton.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        // Once SMS 2FA is reported off, the screen has nothing left to show, so it is left as if
        // back were pressed.
        if(!isEnabled) {
            onBackPressed();
        }
    }

    @Override
    public void showAlreadyActivated() {
        startConfirmation();
    }

    @Override
    protected void onInitViews() {
        // getStorage() yields the SchedulerProvider that the presenter takes for its threading.
        final SchedulerProvider schedulers = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        final CoinRepository repository = FeatureProvider.getFeature(this, CoinRepository.class);

        final TwoFactorApi api = repository.getTwoFactorApi();

        presenter = new SmsTwoFAPresenter(api, schedulers);
        // Attaching this activity lets the presenter call back into the View2 methods above.
        presenter.attachView(this);
    }

    /**
     * Restore activity state from bundles, if there are any
     */
    private void restoreState(Bundle savedInstanceState) {
        phoneNumber = getModel().getLogin();
        // containsKey separates a saved false from no saved value, since getBoolean returns false
        // for both.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PENDING_TASK_ENABLED)) {
            pendingTaskEnabled = savedInstanceState.getBoolean(KEY_PENDING_TASK_ENABLED);
        }
    }

    /**
     * Initialize toolbar
     */
    private void setupToolbar() {
        final Toolbar toolbar = findViewById(AppResources.Ids.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    /**
     * Navigation item click listener
     *
     * @param navigationView navigation view that was clicked
     */
    private void onNavigationClick(View navigationView) {
        onBackPressed();
    }

    /**
     * Initialize views
     */
    private void initViews() {
        progressBar = (ProgressBar) findViewById(AppResources.Ids.progress_bar);

        disableSmsButton = (FlowButton) findViewById(AppResources.Ids.disable_sms_button);
        disableSmsButton.setOnClickListener(this::onDisableClicked);
    }

    /**
     * Disable sms 2FA
     *
     * @param view button view
     */
    private void onDisableClicked(View view) {
        // Set before submitting, so that if the presenter then calls showAlreadyActivated,
        // startConfirmation passes false as the target state.
        pendingTaskEnabled = false;
        // No code yet: the server answers 160 and the confirmation screen sends the code.
        presenter.submitCode(false, null);
    }

    /**
     * Update phone number displayed in UI
     */
    private void showPhoneNumber() {
        TextView phoneTextView = findViewById(AppResources.Ids.phone_text_view);
        // replaceFirst rewrites only the first match of the resource pattern; a number that does
        // not match is shown unchanged.
        phoneTextView.setText(phoneNumber.replaceFirst(
                getString(AppResources.Strings.mfa_sms_phone_regex),
                getString(AppResources.Strings.mfa_sms_phone_replacement))
        );
    }

    /**
     * Start confirmation activity
     */
    private void startConfirmation() {
        // pendingTaskEnabled is passed as stored, so it is null unless a disable tap or restored
        // state set it.
        TwoFaSettingsConfirmationActivity.start(this, 1, pendingTaskEnabled, phoneNumber, null);
    }
}

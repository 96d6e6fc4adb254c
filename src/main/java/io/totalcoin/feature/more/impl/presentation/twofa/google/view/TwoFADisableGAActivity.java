/*
 * Lets the user turn off Google two-factor authentication by entering the restore key. The typed
 * key is trimmed, and the restore button is enabled only while the key is non-empty. Tapping the
 * button hands the key to the presenter, which shows progress in place of the button and finishes
 * the activity on success. A clear button empties the field and reopens the keyboard.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.google.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.more.impl.R;
import io.totalcoin.feature.more.impl.presentation.twofa.google.DisableGAContract;
import io.totalcoin.feature.more.impl.presentation.twofa.google.presenter.DisableGAPresenterImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.text.TextWatcherAdapter;
import io.totalcoin.lib.core.ui.util.KeyboardUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;

public class TwoFADisableGAActivity extends BaseScreenActivity implements DisableGAContract.DisableGAView {

    private DisableGAContract.DisableGAPresenter presenter;

    private ProgressBar progressBar;
    private TextInputLayout restoreKeyInputLayout;
    private TextInputEditText restoreKeyEditText;
    private ImageButton clearButton;
    private FlowButton restoreButton;

    /**
     * Opens the screen with a plain intent carrying no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, TwoFADisableGAActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twofa_disable_ga);

        setupToolbar();
        // bindViews must run before setupRestoreKeyInput, whose first updateRestoreState sets
        // restoreButton's enabled state and would otherwise find the field null.
        bindViews();
        setupRestoreKeyInput();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing is passed along, but this presenter disposes its request either way.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The button is swapped for the progress bar so it cannot be tapped again during a
        // request; afterwards it returns with its enabled state unchanged.
        restoreButton.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    protected void onInitViews() {
        // Same wiring as the settings screen: schedulers from the app component, and the
        // two-factor API from the coin repository feature.
        SchedulerProvider schedulers = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        TwoFactorApi repository = FeatureProvider.getFeature(this, CoinRepository.class).getTwoFactorApi();
        presenter = new DisableGAPresenterImpl(
                repository, schedulers);

        presenter.attachView(this);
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

        restoreButton = findViewById(R.id.restore_button);
        restoreButton.setOnClickListener(this::onRestoreClicked);
    }

    private void onRestoreClicked(View view) {
        // The key is trimmed the same way as in updateRestoreState, so the request gets the text
        // that enabled the button.
        presenter.disable2fa(ViewUtils.getTrimmedText(restoreKeyEditText));
    }

    private void setupRestoreKeyInput() {
        clearButton = findViewById(R.id.clear_button);
        restoreKeyInputLayout = findViewById(R.id.restore_key_text_input_layout);
        restoreKeyEditText = findViewById(R.id.restore_key_edit_text);
        ViewUtils.fixMeizuHints(restoreKeyEditText);
        clearButton.setOnClickListener(this::onClearClicked);
        // Every edit updates the clear button, the restore button and the error.
        restoreKeyEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateRestoreState();
            }
        });

        // Runs once so the empty field starts with the clear button invisible and restore
        // disabled.
        updateRestoreState();
    }

    private void onClearClicked(View view) {
        // Clearing triggers the text watcher, which disables restore and hides the clear button.
        restoreKeyEditText.setText("");
        restoreKeyEditText.requestFocus();
        KeyboardUtils.showKeyboard(restoreKeyEditText);
    }

    private void updateRestoreState() {
        String restoreKey = ViewUtils.getTrimmedText(restoreKeyEditText);

        // INVISIBLE rather than GONE keeps the clear button's layout space.
        clearButton.setVisibility(restoreKey.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        restoreButton.setEnabled(!restoreKey.isEmpty());

        // The error is only cleared here, never set: a non-empty key removes any error shown on
        // the input layout, while an empty one leaves it as it is.
        if (!restoreKey.isEmpty()) {
            restoreKeyInputLayout.setError(null);
        }
    }
}

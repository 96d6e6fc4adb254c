/*
 * Collects a two-factor PIN and hands it back to the caller as the "TWO_FA_PIN_FEATURE_RESULT"
 * extra. The PIN is not checked here. The "EXTRA_TYPE" extra sets the PIN length: 6 for type 3,
 * otherwise 5. Confirm is enabled only when that many characters are entered. A presenter built
 * with the same type switches the status text through showSending, showVerifying and showWaiting.
 * onCreate must read the type before initViews uses pinLength, and must create the views before
 * the presenter can call back into them. Type 3 also shows a button that opens
 * TwoFADisableGAActivity with the login from the intent.
 */
package io.zalsarix.feature.twofa.impl.presentation.confirmation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import twofaconfirmation.TwoFAConfirmationView;

import io.zalsarix.feature.twofa.impl.presentation.reset.TwoFADisableGAActivity;
import io.zalsarix.lib.core.ui.widgets.PinEditText;

import utils.IntentExtras;
import utils.TextValues;

import twofaresources.TwoFAIds;
import twofaresources.TwoFALayouts;
import twofaresources.TwoFAStrings;

import listeners.ClickListenerWrapper2;
import listeners.TextWatcherAdapter;

import twofaconfirmation.TwoFAConfirmationPresenter;

import twofaconfirmationimpl.TwoFAConfirmationPresenterImpl;

import baseactivity.BaseActivity;

import extras.ExtraEncoder;

public class TwoFAConfirmationActivity extends BaseActivity implements TwoFAConfirmationView {

    /**
     * The starting value is always replaced in readIntentType.
     */
    private byte pinLength = 5;
    private PinEditText pinInput;
    private TextView messageView;
    private Button confirmButton;
    private TwoFAConfirmationPresenter presenter;
    /**
     * Defaults to 0 when the extra is missing, which gives the five-character PIN.
     */
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(TwoFALayouts.activityTwoFaConfirmation);
        readIntentType();
        initViews();
        initPresenter();
    }

    private void readIntentType() {
        type = getIntent().getIntExtra("EXTRA_TYPE", 0);
        // type 3 uses a six-digit code
        pinLength = (byte) (type == 3 ? 6 : 5);
    }

    private void initPresenter() {
        // Reads the extra again with the same default of 0, so it always agrees with the type
        // field.
        presenter = new TwoFAConfirmationPresenterImpl(getIntent().getIntExtra("EXTRA_TYPE", 0));
        presenter.attachView(this);
    }

    private void initViews() {
        ((Toolbar) findViewById(TwoFAIds.toolbar)).setNavigationOnClickListener(this::onBackClick);
        messageView = findViewById(TwoFAIds.messageText);
        pinInput = findViewById(TwoFAIds.pinInput);
        pinInput.setPinLength(pinLength);
        // The length filter blocks extra characters, so the watcher's equality check is the only
        // way Confirm becomes enabled. Example: type 3 enables it at 6 characters, and 5 keeps it
        // disabled.
        pinInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(pinLength)
        });
        pinInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                final String pin = TextValues.getText(pinInput);
                confirmButton.setEnabled(pin.length() == pinLength);
            }
        });
        confirmButton = findViewById(TwoFAIds.confirmButton);
        // Starts disabled because the PIN is empty.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new ClickListenerWrapper2() {
            @Override
            protected void onSingleClick(@NonNull View v) {
                // The raw text is returned unverified. The caller receives it with RESULT_OK.
                Intent data = new Intent();
                data.putExtra("TWO_FA_PIN_FEATURE_RESULT", TextValues.getText(pinInput));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        if (type == 3) {
            TextView disableGaButton = findViewById(TwoFAIds.disableGaButton);
            disableGaButton.setVisibility(View.VISIBLE);
            disableGaButton.setOnClickListener(new ClickListenerWrapper2(this::onDisableGoogleAuthClick));
        }
    }

    private void onBackClick(View v) {
        getOnBackPressedDispatcher().f();
    }

    private void onDisableGoogleAuthClick(View view) {
        // Reads back the login that createIntent wrapped with ExtraEncoder. Finishing this screen
        // means Back from the next screen skips it.
        TwoFADisableGAActivity.start(this, IntentExtras.getString(getIntent(), "EXTRA_LOGIN"));

        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop(isFinishing());
    }

    /**
     * The login is wrapped with ExtraEncoder and must be read with IntentExtras.getString under
     * the same key.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull String login, int type) {
        Intent intent = new Intent(context, TwoFAConfirmationActivity.class);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("EXTRA_LOGIN", ExtraEncoder.wrap(login));
        return intent;
    }


    @Override
    public void showSending() {
        messageView.setText(TwoFAStrings.sendingCode);
    }

    @Override
    public void clearPin() {
    }

    @Override
    public void showVerifying() {
        messageView.setText(TwoFAStrings.verifyingCode);
    }

    /**
     * Finishes without calling setResult, so the caller gets Android's default RESULT_CANCELED and
     * no PIN extra.
     */
    @Override
    public void onVerified() {
        showMessage(TwoFAStrings.verifiedMessage);
        finish();
    }

    @Override
    public void showWaiting() {
        messageView.setText(TwoFAStrings.waitingForCode);
    }
}

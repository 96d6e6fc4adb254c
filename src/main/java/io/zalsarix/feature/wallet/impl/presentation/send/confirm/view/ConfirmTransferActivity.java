/*
 * Shows a read-only summary of a pending transfer and submits it when the user confirms. The
 * recipient, coin, amount and commission come in as intent extras written by newIntent and read
 * back in readIntentExtras, and they feed both the labels and every submit call. A confirm click
 * sends the transfer to the presenter with no PIN. The presenter can then call launchTwoFa, and
 * that screen's result either resubmits with the returned PIN or re-enables the confirm button.
 * The presenter is attached at the end of onCreate, after the views exist, and is started and
 * stopped with the activity.
 */
package io.zalsarix.feature.wallet.impl.presentation.send.confirm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import confirm.ConfirmPresenter;
import confirm.ConfirmView;

import click.ClickListenerWrapper2;

import twofa.TwoFaContract;

import java.math.BigDecimal;

import base.BaseActivity;

import extras.IntentExtras;

import transfer.ConfirmTransferParams;

import locator.ServiceLocator;

import exit.ExitConfirmation;

import twofaapi.TwoFaNavigation;

import util.AmountUtils;

import amount.AmountFormatter;
import amount.AmountValidator;

import walletcomponent.WalletComponentDependencies;
import walletdependencies.WalletDependencies;

/**
 * This activity displays transfer details before initiating the transfer.
 */
public class ConfirmTransferActivity extends BaseActivity implements ConfirmView {

    /**
     * Intent extra keys shared by newIntent and readIntentExtras; a value written under one name
     * and read under another comes back absent.
     */
    private static final String EXTRA_CRYPTO_CODE = "EXTRA_CRYPTO_CODE";
    private static final String EXTRA_CRYPTO_NAME = "EXTRA_CRYPTO_NAME";
    private static final String EXTRA_RECIPIENT = "EXTRA_RECIPIENT";
    private static final String EXTRA_AMOUNT = "EXTRA_AMOUNT";
    private static final String EXTRA_COMMISSION = "EXTRA_COMMISSION";

    /**
     * Bundle key for the confirm button's enabled flag, so a button disabled through
     * setConfirmEnabled stays disabled when the activity is recreated.
     */
    private static final String KEY_CONFIRM_BUTTON_ENABLED = "confirm_button_enabled";

    private final ActivityResultLauncher<Intent> resultLauncher;

    private Button confirmButton;
    private String cryptoCode;
    private String cryptoName;
    private BigDecimal amount;
    private BigDecimal commission;

    @Nullable
    private String recipient;
    private ConfirmPresenter presenter;

    public ConfirmTransferActivity() {
        super();
        // The launcher is registered in the constructor because registerForActivityResult must be
        // called before the activity reaches STARTED; its result is routed to onTwoFaResult.
        this.resultLauncher = registerForActivityResult(new TwoFaContract(), this::onTwoFaResult);
    }

    private void readIntentExtras() {
        this.recipient = IntentExtras.getString(getIntent(), EXTRA_RECIPIENT);
        this.cryptoCode = IntentExtras.getString(getIntent(), EXTRA_CRYPTO_CODE);
        this.cryptoName = IntentExtras.getString(getIntent(), EXTRA_CRYPTO_NAME);
        // Serializable extras come back untyped and are cast to BigDecimal; an extra of another
        // type fails here with ClassCastException.
        this.amount = AmountUtils.requireNonNull((BigDecimal) getIntent().getSerializableExtra(EXTRA_AMOUNT));
        this.commission = AmountUtils.requireNonNull((BigDecimal) getIntent().getSerializableExtra(EXTRA_COMMISSION));
    }

    private void initPresenter() {
        // The presenter is taken from the wallet component through ServiceLocator and attached
        // before onStart calls presenter.start.
        this.presenter = ServiceLocator.getComponent(this,
                WalletComponentDependencies.class,
                WalletDependencies.class
        ).confirmTransferPresenter();
        this.presenter.attachView(this);
    }

    private void setupViews(@Nullable Bundle savedInstanceState) {
        ((TextView) findViewById(walletres.Ids.crypto_name)).setText(cryptoName);
        ((TextView) findViewById(walletres.Ids.commission_label)).setText((commission.compareTo(BigDecimal.ZERO) == 0 ? walletres.Strings.no_commission : walletres.Strings.commission));
        ((TextView) findViewById(walletres.Ids.recipient)).setText(recipient);
        ((TextView) findViewById(walletres.Ids.amount)).setText(AmountFormatter.format(amount, cryptoCode));
        ((TextView) findViewById(walletres.Ids.commission)).setText(AmountFormatter.format(commission, cryptoCode));
        ((TextView) findViewById(walletres.Ids.total)).setText(AmountFormatter.format(amount.add(commission), cryptoCode));

        confirmButton = findViewById(walletres.Ids.confirm_button);
        confirmButton.setOnClickListener(new ClickListenerWrapper2() {
            @Override
            protected void onViewClick(@NonNull View v) {
                // The first submission carries no PIN; a PIN is only supplied when onTwoFaResult
                // resubmits.
                submitTransfer(null);
            }
        });

        // The flag is restored only on recreation, with true as the default if the key is missing;
        // on a fresh start the button keeps its state from the layout.
        if (savedInstanceState != null) {
            confirmButton.setEnabled(savedInstanceState.getBoolean(KEY_CONFIRM_BUTTON_ENABLED, true));
        }
    }

    private void onNavigationClick(View v) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void onTwoFaResult(ActivityResult activityResult) {
        // Only RESULT_OK with data resubmits, using the PIN extra. A cancelled or empty result
        // re-enables the button so the user can press confirm again.
        if (activityResult.getResultCode() == Activity.RESULT_OK && activityResult.getData() != null) {
            String pin = activityResult.getData().getStringExtra("TWO_FA_PIN_FEATURE_RESULT");
            submitTransfer(pin);
        } else {
            setConfirmEnabled(true);
        }
    }

    /**
     * Creates a new intent to start this activity.
     */
    public static Intent newIntent(@NonNull Context ctx,
                                   @NonNull ConfirmTransferParams params) {
        AmountUtils.requireNonNull(params);

        Intent intent = new Intent(ctx, ConfirmTransferActivity.class);
        intent.putExtra(EXTRA_CRYPTO_CODE, params.getCryptoCode());
        intent.putExtra(EXTRA_CRYPTO_NAME, params.getCryptoName());
        intent.putExtra(EXTRA_RECIPIENT, params.getRecipient());
        intent.putExtra(EXTRA_AMOUNT, params.getAmount());
        intent.putExtra(EXTRA_COMMISSION, params.getCommission());

        return intent;
    }

    private void submitTransfer(@Nullable String pin) {
        // A zero commission goes through transfer, which has no commission argument; any other
        // value goes through transferWithCommission. Both pass the PIN, which is null on the first
        // click.
        if (AmountValidator.isZero(commission)) {
            presenter.transfer(cryptoCode, recipient, amount, pin);
        } else {
            presenter.transferWithCommission(cryptoCode, recipient, amount, commission, pin);
        }
    }

    private void initToolbar() {
        Toolbar tb = findViewById(walletres.Ids.toolbar);
        tb.setNavigationOnClickListener(this::onNavigationClick);
    }

    @Override
    public void launchTwoFa(int amount, @NonNull String coinCode) {
        // The 2FA intent is started through resultLauncher rather than startActivity, so its
        // result comes back to onTwoFaResult.
        Intent intent = ServiceLocator.getApi(this, TwoFaNavigation.class).navigator().createIntent(this, coinCode, amount);
        resultLauncher.launch(intent);
    }

    @Override
    public void showExitConfirmation() {
        ServiceLocator.getApi(this, ExitConfirmation.class)
                .navigator()
                .open(this, false);
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        // confirmButton is assigned in setupViews, and initPresenter runs after it in onCreate, so
        // the presenter cannot reach this before the button exists.
        confirmButton.setEnabled(enabled);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, and the extras must be read before
        // setupViews, which uses them.
        setContentView(walletres.Layouts.activity_confirm_transfer);
        readIntentExtras();
        initToolbar();
        setupViews(savedInstanceState);
        initPresenter();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current enabled state for setupViews to restore.
        outState.putBoolean(KEY_CONFIRM_BUTTON_ENABLED, confirmButton.isEnabled());
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing is true only when the activity is really closing, not when it is hidden or
        // recreated.
        presenter.stop(isFinishing());
    }
}

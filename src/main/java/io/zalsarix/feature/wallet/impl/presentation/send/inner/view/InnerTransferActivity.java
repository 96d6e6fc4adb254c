/*
 * Lets the user enter an amount of a coin to send to a recipient, then opens
 * ConfirmTransferActivity with zero commission. Recipient, coin code, coin name and an optional
 * starting amount come from the intent; after recreation, the amount comes from saved state
 * instead. Once attached, the presenter drives the screen through callbacks. showTransferInfo
 * configures the coin switcher and fills in the starting amount, and showAmount exposes the wallet
 * balance for a one-tap max fill. updateSendButton enables sending or shows an amount error. Every
 * edit in the switcher goes back to presenter.onAmountChanged. The toolbar currency menu opens a
 * currency screen, and setCurrencyCode shows the chosen code.
 */
package io.zalsarix.feature.wallet.impl.presentation.send.inner.view;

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

import com.lokalise.sdk.LokaliseResources;

import click.ClickListenerWrapper2;

import innertransfer.InnerTransferPresenter;
import innertransfer.InnerTransferView;

import io.zalsarix.feature.wallet.impl.presentation.send.confirm.view.ConfirmTransferActivity;
import io.zalsarix.lib.core.ui.widgets.coinswitcher.CoinSwitcherView;
import io.zalsarix.lib.core.ui.widgets.currency.CurrencyMenuProvider;

import java.math.BigDecimal;

import currency.CurrencyNavigation;

import base.BaseActivity;

import extras.IntentExtras;

import amount.AmountFormatter;

import transfer.ConfirmTransferParams;
import transfer.InviteNavigation;

import locator.ServiceLocator;

import util.AmountUtils;

import coreres.ErrorMessages;

import coin.BitcoinWallet;
import coin.Coin;

import walletcomponent.WalletComponentDependencies;
import walletdependencies.WalletDependencies;

public class InnerTransferActivity extends BaseActivity implements InnerTransferView {

    /**
     * EXTRA_AMOUNT serves both as an intent extra key and as the saved-state key, so readArguments
     * reads the same name from either source.
     */
    private static final String EXTRA_CRYPTO_CODE = "EXTRA_CRYPTO_CODE";
    private static final String EXTRA_CRYPTO_NAME = "EXTRA_CRYPTO_NAME";
    private static final String EXTRA_RECIPIENT = "EXTRA_RECIPIENT";
    private static final String EXTRA_AMOUNT = "EXTRA_AMOUNT";

    private CurrencyMenuProvider currencyMenu;
    private InnerTransferPresenter presenter;

    private View contentContainer;
    private View amountContainer;
    private ProgressBar progressBar;
    private Button continueButton;
    private CoinSwitcherView coinSwitcher;
    private Button sendButton;

    private String cryptoCode;
    private String cryptoName;
    private String recipient;

    /**
     * Wallet balance from showAmount; it stays null until then. onMaxClick fills the switcher with
     * it.
     */
    @Nullable
    private BigDecimal amount;

    /**
     * Starting amount that showTransferInfo puts into the switcher. It comes from the intent on
     * first launch and from saved state after recreation, and it may be null.
     */
    @Nullable
    private BigDecimal initialAmount;

    private void readArguments(@Nullable Bundle savedInstanceState) {
        recipient = IntentExtras.getString(getIntent(), EXTRA_RECIPIENT);
        cryptoCode = IntentExtras.getString(getIntent(), EXTRA_CRYPTO_CODE);
        cryptoName = IntentExtras.getString(getIntent(), EXTRA_CRYPTO_NAME);
        if (savedInstanceState == null) {
            // On a fresh start the amount extra is optional; if it is absent, the cast yields null
            // and the switcher is not prefilled.
            this.initialAmount = (BigDecimal) getIntent().getSerializableExtra(InnerTransferActivity.EXTRA_AMOUNT);
        } else {
            // On recreation this is the switcher value saved in onSaveInstanceState, so the user's
            // edit takes the place of the intent's amount.
            this.initialAmount = (BigDecimal) savedInstanceState.getSerializable(InnerTransferActivity.EXTRA_AMOUNT);
        }
    }

    private void initPresenter() {
        presenter = ServiceLocator.getComponent(this,
                WalletComponentDependencies.class,
                WalletDependencies.class
        ).innerTransferPresenter();
        presenter.attachView(this);
        presenter.setCryptoCode(cryptoCode);
    }

    private void setupViews() {
        contentContainer = findViewById(walletres.Ids.content);

        progressBar = findViewById(walletres.Ids.progress);
        amountContainer = findViewById(walletres.Ids.max_amount_container);

        // The max row is hidden and its button disabled until showAmount supplies a balance, so
        // onMaxClick cannot run while amount is still null.
        amountContainer.setVisibility(View.GONE);
        continueButton = findViewById(walletres.Ids.max_amount_button);
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(this::onMaxClick);

        ((TextView) findViewById(walletres.Ids.crypto_name)).setText(cryptoName);

        coinSwitcher = findViewById(walletres.Ids.coin_switcher);
        // Each amount change is forwarded to the presenter, which answers through
        // updateSendButton.
        coinSwitcher.setOnSwitcherListener(this::onAmountChanged);

        sendButton = findViewById(walletres.Ids.send_button);
        // Sending stays disabled until the presenter enables it through updateSendButton.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new ClickListenerWrapper2() {
            @Override
            protected void onViewClick(@NonNull View v) {
                // The confirm screen receives the switcher's current value and BigDecimal.ZERO as
                // commission, so it shows the no-commission label and a total equal to the amount.
                ConfirmTransferParams params = new ConfirmTransferParams(
                        cryptoCode,
                        cryptoName,
                        recipient,
                        coinSwitcher.getCoinValue(),
                        BigDecimal.ZERO
                );
                Intent intent = ConfirmTransferActivity.newIntent(InnerTransferActivity.this, params);
                // Plain startActivity with no result expected; nothing here finishes this
                // activity, so it stays in the back stack.
                startActivity(intent);
            }
        });
    }

    private void onNavigationClick(View v) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void onMenuClick(View v) {
        ServiceLocator.getApi(this,
                CurrencyNavigation.class).navigator().open(this);
    }

    private void onMaxClick(View v) {
        coinSwitcher.setCoinValue(amount);
    }

    private void onAmountChanged(BigDecimal amount) {
        presenter.onAmountChanged(amount);
    }

    /**
     * Creates a new intent to launch this activity.
     */
    public static Intent newIntent(@NonNull Context ctx,
                                   @NonNull InviteNavigation navigation) {
        // Copies the navigation values into the extras that readArguments reads back under the
        // same keys.
        AmountUtils.requireNonNull(navigation);

        Intent i = new Intent(ctx, InnerTransferActivity.class);
        i.putExtra(EXTRA_CRYPTO_CODE, navigation.getCryptoCode());
        i.putExtra(EXTRA_CRYPTO_NAME, navigation.getCryptoName());
        i.putExtra(EXTRA_RECIPIENT, navigation.getRecipient());
        i.putExtra(EXTRA_AMOUNT, navigation.getAmount());

        return i;
    }

    private void initToolbar() {
        Toolbar tb = findViewById(walletres.Ids.toolbar);

        // The currency menu is inflated and its item titles translated by the Lokalise resources
        // before listeners are set. The cast throws ClassCastException if getResources is not a
        // LokaliseResources.
        tb.inflateMenu(coreres.Menus.menu_currency);
        ((LokaliseResources) getResources()).translateToolbarItems(tb);

        tb.setNavigationOnClickListener(this::onNavigationClick);
        // setCurrencyCode needs currencyMenu, and initToolbar runs before initPresenter, so it
        // exists before any presenter callback.
        currencyMenu = CurrencyMenuProvider.fromToolbar(tb);
        currencyMenu.setClickListener(this::onMenuClick);
    }

    @Override
    public void showTransferInfo(@NonNull Coin coin) {
        // The switcher is configured with the coin and fiat currencies and the rate before
        // initialAmount is applied, so the value is set against the configured currencies.
        coinSwitcher.configure(coin.getCryptoCurrency(), coin.getFiatCurrency().getName(), coin.getFiatCurrency().getCode(), coin.getRate());
        coinSwitcher.focusInput();
        if (this.initialAmount != null) {
            coinSwitcher.setCoinValue(this.initialAmount);
        }
    }

    @Override
    public void showProgress(boolean inProgress) {
        // INVISIBLE keeps the content's layout space during loading, while the progress bar is
        // removed entirely when idle.
        contentContainer.setVisibility(inProgress ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateSendButton(boolean enabled, boolean hasError) {
        sendButton.setEnabled(enabled);

        // The error shows only when there is an error and sending is disabled. For example,
        // enabled=true with hasError=true hides it, and enabled=false with hasError=false also
        // hides it.
        if (hasError && !enabled) {
            showError(ErrorMessages.invalid_amount);
        } else {
            hideError();
        }
    }

    @Override
    public void showAmount(@NonNull BitcoinWallet wallet) {
        // Stores the balance for onMaxClick and shows it, formatted with the wallet's currency
        // code, on the max button, which is then enabled.
        amount = wallet.getBalance();
        amountContainer.setVisibility(View.VISIBLE);
        continueButton.setText(AmountFormatter.format(amount, wallet.getCurrency().getCode()));
        continueButton.setEnabled(true);
    }

    @Override
    public void setCurrencyCode(@NonNull String currencyCode) {
        currencyMenu.setCurrency(currencyCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(walletres.Layouts.activity_inner_transfer);
        readArguments(savedInstanceState);
        // Arguments are read before the views that use them, and the presenter is attached last so
        // its callbacks find every view assigned.
        initToolbar();

        setupViews();
        initPresenter();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the live switcher value under EXTRA_AMOUNT for readArguments to restore.
        outState.putSerializable(
                InnerTransferActivity.EXTRA_AMOUNT,
                this.coinSwitcher.getCoinValue()
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing tells the presenter whether the activity is closing for good or only
        // stopping.
        presenter.stop(isFinishing());
    }
}

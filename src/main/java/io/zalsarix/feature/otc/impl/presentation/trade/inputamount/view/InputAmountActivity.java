/*
 * Lets the user pick an amount for a chosen OTC offer and hands it on to the trade flow. Extras
 * from start or startWithCardAndWallet are read before super.onCreate. onCreate then binds the
 * limits, the coin switcher, the wallet balance and the offer details. Switcher edits and preset
 * taps reach the presenter as fiat values. The presenter answers through the InputAmountView
 * callbacks (rate updates, presets, confirm state, input lock) and then through
 * openWaitingConfirmation or, via TradeFlow.Listener, onTradeParamsReady. presenter, offer and
 * otcSection are read throughout, so they must be set before any view callback runs.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.inputamount.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.zalsarix.feature.otc.impl.presentation.common.widgets.otcuserview.OtcUserView;
import io.zalsarix.feature.otc.impl.presentation.trade.waiting.view.WaitingConfirmationActivity;
import io.zalsarix.lib.core.ui.widgets.coinswitcher.CoinSwitcherView;

import iv.InputAmountPresenter;
import iv.InputAmountView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import jv.OtcInputAmountPresenter;

import p40.CollectionUtils;
import p40.IntentExtras;

import rv.TradeFlow;

import ts.OtcDeal;
import ts.OtcOffer;
import ts.PaymentCard;
import ts.TradeParams;

import t30.AmountFormatter;
import t40.SwitcherTemplates;
import tq.LayoutIds;
import tq.StringIds;
import tq.ViewIds;
import us.BaseChatActivity;
import w30.ServiceLocator;
import w40.ColorIds;
import w40.DimenIds;
import x30.ExtraCodec;
import x40.ImageLoader;
import e40.ClickListener;
import bx.WalletComponent;
import rq.ChatComponent;
import ur.AttachmentComponent;
import y40.BitcoinWallet;
import y30.ErrorMessages;

/**
 * Screen where the user enters the amount to trade for a chosen offer.
 */
public class InputAmountActivity extends BaseChatActivity
        implements InputAmountView, TradeFlow.Listener {

    // =====================  STATE  =====================
    private InputAmountPresenter presenter;

    // Payment card chosen for the trade, if any.
    private PaymentCard card;

    // Wallet selected for the trade.
    private BitcoinWallet wallet;

    // OTC section being traded: BUY or SELL.
    private String otcSection;

    // Selected offer used to calculate limits and start the confirmation flow.
    private OtcOffer offer;

    // =====================  HEADER  =====================
    private CoinSwitcherView coinSwitcher;

    // Formatted fiat equivalent of the offer's price.
    private TextView equivalentView;

    // =====================  PRESETS  ====================
    // Horizontal row of preset amount buttons.
    private LinearLayout buttonContainer;

    // =====================  CTA  ========================
    // Button that confirms the entered amount.
    private Button confirmButton;

    // =====================  INIT  =======================

    private void readIntentExtras() {
        // Card and wallet stay null when the activity was opened with start, which puts neither
        // extra; createPresenters and showWalletBalance both check for that case.
        otcSection = IntentExtras.getString(getIntent(), "EXTRA_OTC_SECTION");
        offer = (OtcOffer) IntentExtras.getParcelable(getIntent(), "EXTRA_OFFER");
        card = getIntent().getParcelableExtra("EXTRA_CARD");
        wallet = getIntent().getParcelableExtra("EXTRA_WALLET");
    }

    /**
     * Builds one preset button. Width 0 with weight 1 gives every button in buttonContainer an
     * equal share of the row, so three presets each get a third.
     */
    private Button createAmountButton() {
        Button btn = new Button(this);
        btn.setBackground(null);
        btn.setTextColor(ContextCompat.getColor(this, ColorIds.BUTTON_TEXT));
        int pad = getResources().getDimensionPixelSize(DimenIds.BUTTON_PADDING);
        btn.setPadding(pad, pad, pad, pad);
        btn.setTypeface(btn.getTypeface(), Typeface.BOLD);
        btn.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        btn.setGravity(android.view.Gravity.CENTER);
        return btn;
    }

    // =====================  BINDING  ====================

    private void showWalletBalance() {
        // With no wallet, both the balance title and its value are removed from the layout instead
        // of showing an empty balance.
        TextView balanceView = findViewById(ViewIds.W_BALANCE_VALUE);
        if (wallet != null) {
            balanceView.setText(getString(
                    StringIds.BALANCE_MASK,
                    AmountFormatter.format(wallet.getBalance(), wallet.getCoin().getSymbol())
            ));
        } else {
            findViewById(ViewIds.W_BALANCE_TITLE).setVisibility(View.GONE);
            balanceView.setVisibility(View.GONE);
        }
    }

    private void setupCoinSwitcher() {
        coinSwitcher = findViewById(ViewIds.COIN_SWITCHER);

        coinSwitcher.setOnSwitcherListener(this::onSwitcherAmountChanged);

        // Starts from the offer's own price; onRateUpdated calls configure again with the fresh
        // rate when one arrives.
        coinSwitcher.configure(
                offer.getPrice(),
                offer.getCoinSymbol(),
                offer.getCoinSymbol(),
                offer.getFiatCurrency().getCode()
        );
        coinSwitcher.setTitle(getString(StringIds.COIN_SWITCHER_TITLE));

        coinSwitcher.focusInput();
    }

    private void showAmounts(@NonNull BigInteger minAmount,
                             @NonNull BigInteger maxAmount,
                             @NonNull String coinSymbol) {
        // Both limits go into one string built from IA_LIMITS_MASK, and formatAmount prints each
        // raw integer followed by the symbol.
        TextView amountLimitsView = findViewById(ViewIds.IA_LIMITS);
        String minAmountText = formatAmount(minAmount, coinSymbol);
        String maxAmountText = formatAmount(maxAmount, coinSymbol);
        amountLimitsView.setText(getString(StringIds.IA_LIMITS_MASK, minAmountText, maxAmountText));
    }

    private void bindOffer() {
        ImageView banner = findViewById(ViewIds.IA_BANNER);
        ImageLoader.load(banner, offer.getPaymentMethod().getIconUrl());

        TextView otherNameTV = findViewById(ViewIds.IA_USER_NAME);
        otherNameTV.setText(getString(StringIds.BTN_USER_NAME, offer.getPaymentMethod().getName()));

        // Must be assigned before showFiatEquivalent at the end of this method, which writes into
        // it.
        equivalentView = findViewById(ViewIds.IA_EQUIVALENT);

        OtcUserView otcUserView = findViewById(ViewIds.USER_VIEW);
        // The third argument is true only for the BUY section; a null otcSection would throw at
        // the equals call.
        otcUserView.bind(
                offer.getUser(),
                offer.getCoinSymbol(),
                otcSection.equals("BUY")
        );

        buttonContainer = findViewById(ViewIds.IA_BUTTON_CONTAINER);

        confirmButton = findViewById(ViewIds.IA_CONFIRM);
        confirmButton.setOnClickListener(new ClickListener(v -> onConfirmClicked(v)));

        showFiatEquivalent(offer.getPrice());
    }

    /**
     * The value argument is ignored. The presenter always receives the fiat side read back from
     * the switcher, whichever side the user edited.
     */
    private void onSwitcherAmountChanged(BigDecimal value) {
        BigDecimal fiatValue = coinSwitcher.getFiatValue();
        presenter.onAmountChanged(fiatValue);
    }

    // =====================  CONTROLS  ===================

    private void onConfirmClicked(View v) {
        // Both amounts are passed as the switcher's strings, not as parsed numbers, together with
        // the offer they belong to.
        String coinValue = coinSwitcher.getCoinAmount();
        String fiatValue = coinSwitcher.getFiatAmount();
        presenter.confirm(offer, coinValue, fiatValue);
    }

    private void onAmountButtonClicked(BigDecimal value, View clickedBtn) {
        // Preset values are fiat amounts, so they are written to the fiat side of the switcher.
        coinSwitcher.setFiatValue(value);
    }

    // =====================  CONTROL STATES  =============

    private static void applyDisabledState(boolean disabled, View v) {
        v.setEnabled(!disabled);
    }

    // =====================  HELPERS  ====================

    private String formatAmount(@NonNull BigInteger amount, @Nullable String coinSymbol) {
        // trim only matters when the symbol is empty, where it drops the trailing space; an amount
        // of 500 with symbol USD becomes "500 USD".
        return String.format("%s %s", amount, coinSymbol).trim();
    }

    public static void start(@NonNull Context caller,
                             @NonNull String otcSection,
                             @NonNull OtcOffer offer) {
        Intent intent = new Intent(caller, InputAmountActivity.class);
        // Each extra is wrapped with ExtraCodec before putExtra, and readIntentExtras reads the
        // section and offer back through IntentExtras.
        intent.putExtra("EXTRA_OTC_SECTION", ExtraCodec.encode(otcSection));
        intent.putExtra("EXTRA_OFFER", ExtraCodec.encode(offer));
        caller.startActivity(intent);
    }

    public static void startWithCardAndWallet(@NonNull Context caller,
                                              @NonNull String otcSection,
                                              @NonNull OtcOffer offer,
                                              @NonNull PaymentCard card,
                                              @Nullable BitcoinWallet wallet) {
        Intent intent = new Intent(caller, InputAmountActivity.class);
        intent.putExtra("EXTRA_OTC_SECTION", ExtraCodec.encode(otcSection));
        intent.putExtra("EXTRA_OFFER", ExtraCodec.encode(offer));
        intent.putExtra("EXTRA_CARD", ExtraCodec.encode(card));
        // The wallet is put as it is and may be null. createPresenters forwards the balance and
        // card id only when both card and wallet are present.
        intent.putExtra("EXTRA_WALLET", wallet);
        caller.startActivity(intent);
    }


    /**
     * Needs equivalentView, so it works only after bindOffer has found that view. bindOffer calls
     * it with the offer price, and onRateUpdated calls it with each new rate.
     */
    private void showFiatEquivalent(@NonNull BigDecimal amount) {
        equivalentView.setText(getString(
                StringIds.IA_EQUIVALENT_MASK,
                offer.getCoinSymbol(),
                AmountFormatter.formatFiat(amount, offer.getFiatCurrency().getCode())
        ));
    }

    // =====================  PRESENTER CALLBACKS  ========

    @Override
    public void onRateUpdated(@NonNull BigDecimal coinValue,
                              @NonNull BigInteger minAmount,
                              @NonNull BigInteger maxAmount,
                              @NonNull String coinSymbol) {

        // On each rate update, the equivalent text, the limits and the switcher rate are refreshed
        // first. The presenter then gets the same numbers back through updateAmounts.
        showFiatEquivalent(coinValue);
        showAmounts(minAmount, maxAmount, coinSymbol);

        coinSwitcher.configure(
                coinValue,
                offer.getCoinSymbol(),
                offer.getCoinSymbol(),
                offer.getFiatCurrency().getCode()
        );


        presenter.updateAmounts(coinValue, minAmount, maxAmount);
    }


    @Override
    public void showLimitsPlaceholder() {
        TextView limitsView = findViewById(ViewIds.IA_LIMITS);
        // Shows a waiting text until onRateUpdated writes real limits into the same view through
        // showAmounts.
        limitsView.setText(StringIds.IA_LIMITS_WAITING);
    }

    @Override
    public void setConfirmEnabled(boolean visible, boolean isError) {
        // The visible flag sets the enabled state. The error appears only for a disabled button
        // with isError set: (false, true) shows AMOUNT_ERROR, while (false, false) and any enabled
        // call hide it.
        confirmButton.setEnabled(visible);

        if (isError && visible == false) {
            showError(ErrorMessages.AMOUNT_ERROR);
        } else {
            hideError();
        }
    }

    @Override
    public void openWaitingConfirmation(@NonNull OtcDeal otcDeal) {
        // finish runs right after the waiting screen is launched, so back navigation from there
        // skips this amount screen.
        WaitingConfirmationActivity.start(this, otcSection, ExtraCodec.encode(otcDeal));
        finish();
    }

    @Override
    public void showPresetAmounts(boolean fixedPlusPercent, @NonNull List<BigDecimal> amounts) {
        // Old presets are removed first, so repeated calls replace the row instead of appending to
        // it.
        buttonContainer.removeAllViews();
        int lastIndex = amounts.size() - 1;
        // Walks the list backwards and inserts each button at index 0, so the row ends in list
        // order. For [100, 500, 1000] the row grows as [1000], then [500, 1000], then [100, 500,
        // 1000]. An empty list leaves the row empty.
        for (int i = lastIndex; i >= 0; i--) {
            BigDecimal amount = amounts.get(i);
            Button btn = this.createAmountButton();
            // In fixedPlusPercent mode the last button gets a special label; all others show the numeric value
            btn.setText((fixedPlusPercent && i == lastIndex)
                    ? getString(StringIds.LAST_AMOUNT_LABEL)
                    : AmountLabels.label(amount));
            // Each listener captures its own amount, so tapping the 1000 button always writes 1000
            // into the switcher.
            btn.setOnClickListener(v -> onAmountButtonClicked(amount, v));

            buttonContainer.addView(btn, 0);

        }
    }

    @Override
    public void setSwitcherTemplates(@Nullable SwitcherTemplates templates) {
        coinSwitcher.setSwitcherTemplates(templates);
    }

    @Override
    public void setInputLocked(boolean disabled) {
        // Locks the confirm button plus the preset buttons present at call time. Buttons created
        // later by showPresetAmounts start in the default enabled state whatever this call did.
        List<View> controls = new ArrayList<>();
        controls.add(confirmButton);

        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            controls.add(buttonContainer.getChildAt(i));
        }

        CollectionUtils.forEach(controls, v -> applyDisabledState(disabled, v));
    }

    // =====================  LIFECYCLE  ==================

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read first so that offer and otcSection are already set for createPresenters
        // and getToolbarTitle, which both dereference them.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        setupToolbar();

        // The initial limits come straight from the offer; onRateUpdated overwrites them later.
        showAmounts(offer.getMinAmount(), offer.getMaxAmount(), offer.getFiatCurrency().getCode());
        // equivalentView and confirmButton stay null until bindOffer runs, so nothing that touches
        // them may come before that call.
        setupCoinSwitcher();
        showWalletBalance();
        bindOffer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onViewStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing lets the presenter tell a final teardown apart from a temporary stop.
        presenter.onViewStopped(isFinishing());
    }

    // =====================  PRESENTER SETUP  ============

    @Override
    protected void createPresenters() {
        super.createPresenters();

        WalletComponent walletComponent = ServiceLocator.get(InputAmountActivity.this, WalletComponent.class);

        // The presenter is built from the router, the wallet API and the chat/attachment
        // dependencies. It is then attached to this view and given the offer and section read from
        // the intent.
        presenter = new OtcInputAmountPresenter(getRouter(), walletComponent.getWalletApi(),
                ServiceLocator.getComponent(InputAmountActivity.this, ChatComponent.class, AttachmentComponent.class).getDeps());
        presenter.attachView(this);

        presenter.setOffer(offer);
        presenter.setOtcSection(otcSection);

        // Balance and card id are set only when both card and wallet are present; opening via
        // start skips them.
        if (wallet != null && card != null) {
            presenter.setWalletBalance(wallet.getBalance());
            presenter.setCardId(card.getId());
        }
    }

    // =====================  BASE OVERRIDES  =============

    @Override
    protected int getLayoutResId() {
        return LayoutIds.ACTIVITY_INPUT_AMOUNT;
    }

    @Override
    protected String getToolbarTitle() {
        // otcSection must be exactly "BUY" or "SELL"; any other value throws
        // IllegalArgumentException when the title is requested.
        switch (otcSection) {
            case "BUY":
                return getString(StringIds.INPUT_AMOUNT_BUY_TITLE);
            case "SELL":
                return getString(StringIds.INPUT_AMOUNT_SELL_TITLE);
            default:
                throw new IllegalArgumentException("OtcSection not defined");
        }
    }

    @Override
    public void onTradeParamsReady(@NonNull BigDecimal cryptoAmount,
                                   @NonNull BigDecimal fiatAmount,
                                   @NonNull BigInteger minAmountCrypto,
                                   @NonNull BigInteger maxAmountCrypto,
                                   @NonNull BigInteger minAmountFiat,
                                   @NonNull BigInteger maxAmountFiat,
                                   @NonNull String fiatSymbol) {

        // Combines the amounts and limits supplied by the presenter with the offer's coin symbol
        // and the switcher's current coin value, which is formatted without a symbol, then hands
        // everything to TradeFlow.
        TradeParams params = new TradeParams(
                cryptoAmount,
                fiatAmount,
                minAmountCrypto,
                maxAmountCrypto,
                minAmountFiat,
                maxAmountFiat,
                fiatSymbol,
                offer.getCoinSymbol(),
                AmountFormatter.format(coinSwitcher.getCoinValue(), null)
        );
        TradeFlow.start(this, params);
    }

}

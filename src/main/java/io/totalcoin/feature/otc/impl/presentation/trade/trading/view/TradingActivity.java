/*
 * Screen where the user enters a deal amount for an offer and continues to create the deal. start
 * or startWithCard pack the section, offer and optionally a card and wallet into the intent.
 * onCreate reads them back, then fills the hint, the coin switcher, the available funds and the
 * payment info from the offer. createPresenter hands the offer, section and, when present, the
 * balance and card id to TradingPresenterImpl. The presenter then drives the view through
 * validation results, bid templates, rate updates and deal creation. That deal opens the waiting
 * confirmation screen.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.trading.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.BaseTradeActivity;
import io.totalcoin.feature.otc.impl.presentation.common.widgets.otcuserview.OtcUserView;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.view.TradeOffersActions;
import io.totalcoin.feature.otc.impl.presentation.trade.trading.TradingContract;
import io.totalcoin.feature.otc.impl.presentation.trade.trading.presenter.TradingPresenterImpl;
import io.totalcoin.feature.otc.impl.presentation.trade.waiting.view.WaitingConfirmationActivity;
import io.totalcoin.lib.core.base.data.pojo.Card;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.otc.Deal;
import io.totalcoin.lib.core.base.data.pojo.otc.Offer;
import io.totalcoin.lib.core.base.schedulers.SchedulersProvider;
import io.totalcoin.lib.core.base.utils.CoinFormatter;
import io.totalcoin.lib.core.base.utils.ExtraUtils;
import io.totalcoin.lib.core.ui.utils.IntentUtils;
import io.totalcoin.lib.core.ui.utils.MoneyFormatter;
import io.totalcoin.lib.core.ui.utils.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;
import io.totalcoin.lib.core.ui.widgets.coinswitcher.CoinSwitcherView;
import io.totalcoin.lib.core.ui.widgets.coinswitcher.SwitcherTemplates;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class TradingActivity extends BaseTradeActivity
        implements TradeOffersActions.TradeOffersCallbacks.DealListener, TradingContract.TradingView {

    /**
     * Section, offer and card go through ExtraUtils.wrap, while the wallet is stored directly as a
     * Parcelable and read with getParcelableExtra.
     */
    private static final String EXTRA_OTC_SECTION = "EXTRA_OTC_SECTION";
    private static final String EXTRA_OFFER = "EXTRA_OFFER";
    private static final String EXTRA_CARD = "EXTRA_CARD";
    private static final String EXTRA_WALLET = "EXTRA_WALLET";

    private String section;
    private Offer offer;
    /**
     * Card and wallet stay null when the screen is opened with start rather than startWithCard.
     */
    private Card card;
    private Wallet wallet;

    private TradingContract.TradingPresenter presenter;

    private CoinSwitcherView coinSwitcher;
    private TextView dealPriceView;
    private LinearLayout templatesView;
    private FlowButton continueButton;

    public static void start(Context context, String section, Offer offer) {
        Intent intent = new Intent(context, TradingActivity.class);
        intent.putExtra(EXTRA_OTC_SECTION, ExtraUtils.wrap(section));
        intent.putExtra(EXTRA_OFFER, ExtraUtils.wrap(offer));
        context.startActivity(intent);
    }

    public static void startWithCard(Context context, String section, Offer offer, Card card, Wallet wallet) {
        Intent intent = new Intent(context, TradingActivity.class);
        intent.putExtra(EXTRA_OTC_SECTION, ExtraUtils.wrap(section));
        intent.putExtra(EXTRA_OFFER, ExtraUtils.wrap(offer));
        intent.putExtra(EXTRA_CARD, ExtraUtils.wrap(card));
        intent.putExtra(EXTRA_WALLET, wallet);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so section, offer, card and wallet are set before
        // anything the base class runs there.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        setupBaseViews();
        // The first hint uses the offer's own limits; onRateUpdated replaces it when the presenter
        // reports new ones.
        showEnterValueHint(
                offer.getMinAmount(),
                offer.getMaxAmount(),
                offer.getCurrency().getCode()
        );
        setupCoinSwitcher();
        setupAvailableFunds();
        // This step assigns dealPriceView, templatesView and continueButton, which showRate,
        // setBidTemplates and setViewsDisabled depend on.
        setupPaymentInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.stop(isFinishing());
    }

    @Override
    public void setViewsDisabled(boolean disabled) {
        // Covers the continue button and every template button currently in the row, so templates
        // cannot be tapped while the view is disabled.
        List<View> views = new ArrayList<>();
        views.add(continueButton);
        for (int i = 0; i < templatesView.getChildCount(); i++) {
            views.add(templatesView.getChildAt(i));
        }

        ViewUtils.applyToAll(views, view -> setViewDisabled(disabled, view));
    }

    private static void setViewDisabled(boolean disabled, View view) {
        view.setEnabled(!disabled);
    }

    @Override
    public void onValidationResult(boolean valid, boolean userInputReceived) {
        continueButton.setEnabled(valid);
        // The continue button always follows validity, but an error shows only after the user has
        // typed something invalid; an untouched empty field just leaves the button disabled.
        if (userInputReceived && !valid) {
            showError(R.string.common_invalid_value);
        } else {
            hideError();
        }
    }

    @Override
    public void openWaitingConfirmation(Deal createConfirmationRequest) {
        WaitingConfirmationActivity.start(this, section, createConfirmationRequest);
        // Finishing removes this screen, so back from the confirmation screen does not return to
        // it.
        finish();
    }

    @Override
    public void openTradeOffers(BigDecimal rate, BigDecimal startValue, BigInteger minAmount, BigInteger maxAmount,
                                BigInteger minFiat, BigInteger maxFiat, String coin) {
        TradeOffersActions.TradeOffersCallbacks.show(
                this,
                rate,
                startValue,
                minAmount,
                maxAmount,
                minFiat,
                maxFiat,
                coin,
                CoinFormatter.formatAmount(coinSwitcher.getCoinValue(), null)
        );
    }

    @Override
    public void setBidTemplates(boolean withBidAll, List<BigDecimal> templates) {
        templatesView.removeAllViews();

        // The loop walks from the end and inserts each button at index 0, so the row keeps list
        // order. For example, [10, 50, 100] with withBidAll gives "bid all", then "50, bid all",
        // then "10, 50, bid all". An empty list leaves the row empty.
        int lastIndex = templates.size() - 1;
        for (int i = lastIndex; i >= 0; i--) {
            BigDecimal template = templates.get(i);
            final Button button = createTemplateButton();
            String title = withBidAll && i == lastIndex
                    ? getString(R.string.trading_template_bid_all)
                    : AmountFormatter.format(template);
            button.setText(title);
            // The click applies the template value, so the "bid all" button applies the last value
            // in the list.
            button.setOnClickListener(view -> onTemplateClick(template, view));
            templatesView.addView(button, 0);
        }
    }

    private void onTemplateClick(BigDecimal template, View view) {
        coinSwitcher.applyTemplate(template);
    }

    @Override
    public void showSwitcherTemplates(SwitcherTemplates switcherTemplates) {
        coinSwitcher.setSwitcherTemplates(switcherTemplates);
    }

    @Override
    public void showInsufficientFunds() {
        TextView hintTextView = (TextView) findViewById(R.id.hint_text_view);
        // This shares the hint view with showEnterValueHint, so a later rate update overwrites
        // this message.
        hintTextView.setText(R.string.trading_insufficient_funds);
    }

    @Override
    public void onRateUpdated(BigDecimal rate, BigInteger minAmount, BigInteger maxAmount, String coin) {
        showRate(rate);
        showEnterValueHint(minAmount, maxAmount, coin);
        // The new rate is shown, applied to the switcher and passed back to the presenter so its
        // validation uses the same limits.
        coinSwitcher.updateRate(rate, offer.getFiatCurrency(), offer.getCurrency().getCode());
        presenter.setRateAndLimits(rate, minAmount, maxAmount);
    }

    @Override
    protected void createPresenter() {
        SchedulersProvider schedulers = new SchedulersProvider();
        presenter = new TradingPresenterImpl(
                getOtcRepository(),
                schedulers
        );
        presenter.attachView(this);

        presenter.setOffer(offer);
        presenter.setSection(section);

        // A balance and card id are passed only when both the wallet and the card arrived in the
        // intent.
        if (wallet != null && card != null) {
            presenter.setAvailableBalance(wallet.getBalance());
            presenter.setCardId(card.getId());
        }
    }

    @Override
    protected String getSectionTitle() {
        // The section must be "BUY" or "SELL"; any other value throws.
        switch (section) {
            case "BUY":
                return getString(R.string.otc_section_buy);
            case "SELL":
                return getString(R.string.otc_section_sell);
        }
        throw new IllegalArgumentException("OtcSection not defined");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_otc_trading;
    }

    private void readIntentExtras() {
        section = IntentUtils.unwrapStringExtra(getIntent(), EXTRA_OTC_SECTION);
        offer = (Offer) IntentUtils.unwrapExtra(getIntent(), EXTRA_OFFER);
        card = (Card) IntentUtils.unwrapExtra(getIntent(), EXTRA_CARD);
        wallet = getIntent().getParcelableExtra(EXTRA_WALLET);
    }

    private void showEnterValueHint(BigInteger minAmount, BigInteger maxAmount, String coin) {
        TextView hintTextView = (TextView) findViewById(R.id.hint_text_view);
        hintTextView.setText(getString(R.string.trading_enter_value,
                MoneyFormatter.format(minAmount, coin),
                MoneyFormatter.format(maxAmount, coin))
        );
    }

    private void setupCoinSwitcher() {
        coinSwitcher = (CoinSwitcherView) findViewById(R.id.coin_switcher_view);
        // The switcher's argument is ignored, and the fiat value is read from the switcher itself
        // and passed to the presenter.
        coinSwitcher.setOnSwitcherListener(this::onFiatValueChanged);
        coinSwitcher.updateRate(offer.getRate(), offer.getFiatCurrency(), offer.getCurrency().getCode());
        coinSwitcher.setTitle(getString(R.string.otc_enter_deal_sum));
        coinSwitcher.refresh();
    }

    private void onFiatValueChanged(BigDecimal coinValue) {
        presenter.setFiatValue(coinSwitcher.getFiatValue());
    }

    private void setupAvailableFunds() {
        TextView availableFundsTextView = (TextView) findViewById(R.id.available_funds_text_view);
        // Without a wallet, the funds line and its divider are hidden.
        if (wallet != null) {
            availableFundsTextView.setText(getString(R.string.otc_available_funds_template,
                    CoinFormatter.formatAmount(wallet.getBalance(), wallet.getCurrency())));
        } else {
            findViewById(R.id.app_bar_divider_view).setVisibility(View.GONE);
            availableFundsTextView.setVisibility(View.GONE);
        }
    }

    private void setupPaymentInfo() {
        ImageView image = (ImageView) findViewById(R.id.payment_method_image_view);

        Drawable placeholder = ContextCompat.getDrawable(this, R.drawable.ic_placeholder_coin_vector);

        // An empty image URL shows the placeholder directly. Otherwise Picasso loads the URL into
        // the image, with the placeholder passed in the request chain.
        if (offer.getPaymentSystem().getImageUrl().isEmpty()) {
            image.setImageDrawable(placeholder);
        } else {
            Picasso.get().load(offer.getPaymentSystem().getImageUrl())
                    .a()
                    .a(placeholder)
                    .into(image);
        }

        TextView title = (TextView) findViewById(R.id.payment_method_text_view);
        title.setText(getString(R.string.otc_payment_system_template, offer.getPaymentSystem().getName()));

        dealPriceView = (TextView) findViewById(R.id.deal_price_text_view);

        OtcUserView otcUserView = (OtcUserView) findViewById(R.id.otc_user_view);
        // The second argument is true only for the BUY section.
        otcUserView.bind(offer.getUser(), section.equals("BUY"));

        templatesView = (LinearLayout) findViewById(R.id.templates_view);

        continueButton = (FlowButton) findViewById(R.id.continue_button);
        continueButton.setOnClickListener(this::onContinueClick);
        // This must follow the dealPriceView assignment above, or showRate would have no view to
        // write to.
        showRate(offer.getRate());
    }

    private void onContinueClick(View view) {
        presenter.createDeal(offer);
    }

    private void showRate(BigDecimal rate) {
        dealPriceView.setText(getString(R.string.trading_rate_mask, CoinFormatter.formatRate(rate, offer.getCurrency().getCode())));
    }

    private Button createTemplateButton() {
        Button button = new Button(this);
        button.setBackground(null);
        button.setTextColor(ContextCompat.getColor(this, R.color.active_button));
        int smallOffset = getResources().getDimensionPixelSize(R.dimen.offset_tiny);
        button.setPadding(smallOffset, smallOffset, smallOffset, smallOffset);
        button.setTypeface(button.getTypeface(), Typeface.BOLD);
        // Zero width with weight 1 makes every template button share the row width equally.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        button.setGravity(Gravity.CENTER);
        return button;
    }
}

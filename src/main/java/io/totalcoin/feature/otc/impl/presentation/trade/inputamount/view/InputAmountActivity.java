/*
 * Shows the amount-entry screen for one offer. It reads the section, offer and optional card and
 * wallet from the intent, builds the presenter, and forwards each coin switcher change to it as a
 * fiat amount. The presenter answers through the InputAmountPresenterApi methods, which fill the
 * preset buttons and rate table, enable or disable Continue, and open either the confirmation
 * screen or a dialog listing changes to the offer. Accepting that dialog updates the shown rate
 * and hint and passes the new terms back. Presenter subscriptions start in onStart and are cleared
 * in onStop.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.inputamount.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.BaseOtcActivity;
import io.totalcoin.feature.otc.impl.presentation.common.widgets.otcuserview.OtcUserView;
import io.totalcoin.feature.otc.impl.presentation.trade.inputamount.InputAmountContract;
import io.totalcoin.feature.otc.impl.presentation.trade.inputamount.presenter.InputAmountPresenter;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.view.dialogs.OfferDiffDialog;
import io.totalcoin.feature.otc.impl.presentation.trade.waiting.view.WaitingConfirmationActivity;
import io.totalcoin.feature.otc.impl.models.OfferDiff;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Card;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;
import io.totalcoin.lib.core.ui.widgets.coinswitcher.CoinSwitcherView;
import io.totalcoin.lib.core.ui.widgets.coinswitcher.RateTable;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class InputAmountActivity extends BaseOtcActivity implements InputAmountContract.InputAmountPresenterApi, OfferDiffDialog.OfferDiffListener {

    private InputAmountContract.InputAmountView presenter;

    private CoinSwitcherView coinSwitcher;
    private LinearLayout templatesView;
    private FlowButton continueButton;
    private TextView dealPriceView;
    private String otcSection;
    private OtcOffer offer;
    private Card card;
    private Wallet wallet;

    /**
     * Starts the screen without a card or wallet, so the presenter gets no funds and uses the
     * offer maximum as the upper amount.
     */
    public static void start(Context context, String otcSection, OtcOffer offer) {
        Intent starter = new Intent(context, InputAmountActivity.class);
        starter.putExtra("EXTRA_OTC_SECTION", ObjectUtils.requireNonNull(otcSection));
        starter.putExtra("EXTRA_OFFER", ObjectUtils.requireNonNull(offer));
        context.startActivity(starter);
    }

    /**
     * The card is required but the wallet may be null; funds and card id reach the presenter only
     * when both are present.
     */
    public static void startWithCard(Context context, String otcSection, OtcOffer offer, Card card, Wallet wallet) {
        Intent starter = new Intent(context, InputAmountActivity.class);
        starter.putExtra("EXTRA_OTC_SECTION", ObjectUtils.requireNonNull(otcSection));
        starter.putExtra("EXTRA_OFFER", ObjectUtils.requireNonNull(offer));
        starter.putExtra("EXTRA_CARD", ObjectUtils.requireNonNull(card));
        starter.putExtra("EXTRA_WALLET", wallet);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so that otcSection and offer are already set if
        // the base class calls onInitViews or getTitleText during creation.
        onConfirmed();
        super.onCreate(savedInstanceState);

        setupBackButton();

        showHint(offer.getLimitMin(), offer.getLimitMax(), offer.getCurrency().getFiatCode());

        setupViews();

        setupAvailableFunds();

        // Also binds templatesView, continueButton and dealPriceView, which showLoading,
        // showTemplates and showRate depend on.
        setupPaymentMethod();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the validation subscription each time the screen becomes visible.
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the presenter's subscriptions when the screen is hidden.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void showLoading(boolean isFinishing) {
        List<View> views = new ArrayList<>();
        views.add(continueButton);

        for (int i = 0; i < templatesView.getChildCount(); i++) {
            views.add(templatesView.getChildAt(i));
        }

        ViewUtils.forEachView(views, (value) -> setViewEnabled(isFinishing, value));
    }

    private static void setViewEnabled(boolean value, View view) {
        view.setEnabled(!value);
    }

    @Override
    public void setContinueState(boolean enabled, boolean notifyInvalid) {
        continueButton.setEnabled(enabled);
        // Warns only about an invalid value after the first check; otherwise any shown toast is
        // cancelled.
        if (notifyInvalid && !enabled) {
            showToast(R.string.common_invalid_value);
        } else {
            cancelToast();
        }
    }

    @Override
    public void showDeal(OtcDeal deal) {
        WaitingConfirmationActivity.start(this, otcSection, ObjectUtils.requireNonNull(deal));
        // Finishing removes this screen, so going back from the confirmation screen does not
        // return here.
        finish();
    }

    @Override
    public void showOfferDiff(BigDecimal previousPrice, BigDecimal currentPrice, BigInteger previousMinLimit, BigInteger currentMinLimit, BigInteger previousMaxLimit, BigInteger currentMaxLimit, String fiatCode) {
        // The coin amount shown in the dialog is the switcher's current coin value.
        OfferDiff offerDiff = new OfferDiff(previousPrice, currentPrice, previousMinLimit, currentMinLimit, previousMaxLimit, currentMaxLimit, fiatCode, offer.getCryptocurrency(), NumberFormatter.formatCoin(coinSwitcher.getCoinValue(), null));
        OfferDiffDialog.show(this, offerDiff);
    }

    @Override
    public void showTemplates(boolean showMax, List<BigDecimal> templates) {
        templatesView.removeAllViews();
        // Iterates from the last preset and inserts each button at index 0, so the row ends up
        // ascending from left to right. Example: with showMax set and presets 100, 323, 545, 768
        // and 990, the rightmost button shows the bid-all text instead of 990 but still sets 990.
        for (int i = templates.size() - 1, last = i; i >= 0; --i) {
            BigDecimal template = templates.get(i);

            Button templateButton = createTemplateButton();
            templateButton.setText(showMax && i == last ? getString(R.string.trading_template_bid_all) : DecimalFormatter.format(template));
            templateButton.setOnClickListener(view -> onTemplateClicked(template, view));
            templatesView.addView(templateButton, 0);
        }
    }

    private void onTemplateClicked(BigDecimal value, View view) {
        coinSwitcher.setFiatValue(value);
    }

    @Override
    public void showRateTable(RateTable table) {
        // Receives null from the presenter when no amount fits the limits.
        coinSwitcher.setSwitcherTemplates(table);
    }

    @Override
    public void showInsufficientFunds() {
        // Overwrites the limits hint set by showHint.
        TextView hintView = (TextView) findViewById(R.id.hint_text_view);
        hintView.setText(R.string.trading_insufficient_funds);
    }

    @Override
    public void onOfferConfirmed(BigDecimal rate, BigInteger minimum, BigInteger maximum, String fiatCode) {
        // The screen text, the switcher and the presenter are all moved to the accepted rate and
        // limits.
        showRate(rate);
        showHint(minimum, maximum, fiatCode);
        coinSwitcher.setRateAndCodes(rate, offer.getCryptocurrency(), offer.getCurrency().getFiatCode());
        presenter.applyAmount(rate, minimum, maximum);
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();

        AppComponent provider = FeatureProvider.getFeature(this, AppComponent.class);
        SchedulerProvider schedulers = provider.getStorage();
        // A new presenter is built for each onInitViews call. Funds and card id are set only when
        // both wallet and card exist, which switches defaultAmount into its funds-capped mode.
        presenter = new InputAmountPresenter(getMoreComponent(), schedulers);
        presenter.attachView(this);
        presenter.setOffer(offer);
        presenter.setSection(otcSection);
        if (wallet != null && card != null) {
            presenter.setAvailableFunds(wallet.getBalance());
            presenter.setCardId(card.getId());
        }
    }

    @Override
    protected String getTitleText() {
        // Only "BUY" and "SELL" are accepted; any other section throws.
        switch (otcSection) {
            case "BUY":
                return getString(R.string.otc_section_buy);
            case "SELL":
                return getString(R.string.otc_section_sell);
            default:
                throw new IllegalArgumentException("OtcSection not defined");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_otc_input_amount;
    }

    private void onConfirmed() {
        // Section and offer are required extras; card and wallet may be absent and then stay null.
        otcSection = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_OTC_SECTION");
        offer = (OtcOffer) IntentUtils.getRequiredParcelableExtra(getIntent(), "EXTRA_OFFER");
        card = getIntent().getParcelableExtra("EXTRA_CARD");
        wallet = getIntent().getParcelableExtra("EXTRA_WALLET");
    }

    private void showHint(BigInteger minimum, BigInteger maximum, String fiatCode) {
        TextView hintView = (TextView) findViewById(R.id.hint_text_view);
        hintView.setText(getString(R.string.trading_enter_value, Formatters.formatInteger(minimum, fiatCode), Formatters.formatInteger(maximum, fiatCode)));
    }

    private void setupViews() {
        coinSwitcher = (CoinSwitcherView) findViewById(R.id.coin_switcher_view);
        coinSwitcher.setOnSwitcherListener(this::onSwitcherChanged);
        coinSwitcher.setRateAndCodes(offer.getPrice(), offer.getCryptocurrency(), offer.getCurrency().getFiatCode());
        coinSwitcher.setTitle(getString(R.string.otc_enter_deal_sum));
        coinSwitcher.focusInput();
    }

    private void onSwitcherChanged(BigDecimal amount) {
        // Ignores its argument and always emits the fiat value, whichever side the user edited,
        // because the presenter validates fiat amounts.
        presenter.emitAmount(coinSwitcher.getFiatValue());
    }

    private void setupAvailableFunds() {
        TextView availableFundsView = (TextView) findViewById(R.id.available_funds_text_view);
        if (wallet != null) {
            String balanceFormatted = NumberFormatter.formatCoin(wallet.getBalance(), wallet.getCoinCode());
            String availableFundsText = getString(R.string.otc_available_funds_template, balanceFormatted);
            availableFundsView.setText(availableFundsText);
        } else {
            // Without a wallet, the funds line and its divider are hidden.
            findViewById(R.id.app_bar_divider_view).setVisibility(View.GONE);
            availableFundsView.setVisibility(View.GONE);
        }
    }

    private void setupPaymentMethod() {
        ImageView paymentMethodImageView = (ImageView) findViewById(R.id.payment_method_image_view);
        Drawable placeholder = ViewHelper.getDrawableOrThrow(this, R.drawable.ic_placeholder_coin_vector);

        String imageUrl = offer.getPaymentMethod().getIcon();
        // An empty icon URL shows the placeholder directly; otherwise Picasso loads the icon,
        // showing the placeholder while loading and on error.
        if (imageUrl.isEmpty()) {
            paymentMethodImageView.setImageDrawable(placeholder);
        } else {
            Picasso.get().load(imageUrl).fit().placeholder(placeholder).error(placeholder).into(paymentMethodImageView);
        }

        TextView paymentMethodView = (TextView) findViewById(R.id.payment_method_text_view);
        paymentMethodView.setText(getString(R.string.otc_payment_system_template, offer.getPaymentMethod().getName()));

        dealPriceView = (TextView) findViewById(R.id.deal_price_text_view);

        OtcUserView otcUserView = (OtcUserView) findViewById(R.id.otc_user_view);
        // The last argument is true only for the "BUY" section.
        otcUserView.bind(offer.getUser(), offer.getCryptocurrency(), otcSection.equals("BUY"));

        templatesView = (LinearLayout) findViewById(R.id.templates_view);

        continueButton = (FlowButton) findViewById(R.id.continue_button);
        continueButton.setOnClickListener(this::onNavigationClick);

        // Needs dealPriceView, which is assigned above.
        showRate(offer.getPrice());
    }

    private void onNavigationClick(View view) {
        presenter.continueWithOffer(offer);
    }

    private void showRate(BigDecimal rate) {
        dealPriceView.setText(getString(R.string.trading_rate_mask, offer.getCryptocurrency(), NumberFormatter.formatFiat(rate, offer.getCurrency().getFiatCode())));
    }

    private Button createTemplateButton() {
        Button templateButton = new Button(this);
        templateButton.setBackground(null);
        templateButton.setTextColor(ContextCompat.getColor(this, R.color.active_button));
        int padding = getResources().getDimensionPixelSize(R.dimen.offset_tiny);
        templateButton.setPadding(padding, padding, padding, padding);
        templateButton.setTypeface(templateButton.getTypeface(), Typeface.BOLD);
        // Zero width with weight 1 makes the preset buttons share the row equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        templateButton.setLayoutParams(layoutParams);
        templateButton.setGravity(Gravity.CENTER);
        return templateButton;
    }
}

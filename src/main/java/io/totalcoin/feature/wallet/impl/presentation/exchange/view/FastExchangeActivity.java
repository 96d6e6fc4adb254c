/*
 * Shows the screen that sells the coin named in the launch intent for BTC and displays what the
 * presenter computes. onCreate reads the coin code, binds and configures the views, and builds two
 * Retrofit APIs, the repository and the presenter. onStart calls presenter.hideLoading to start
 * loading, and onStop calls presenter.setLoading to drop those streams, so data is reloaded each
 * time the screen becomes visible. Typed amounts, the min and all buttons, and the exchange button
 * all feed the presenter, and a successful sale finishes the activity.
 */
package io.totalcoin.feature.wallet.impl.presentation.exchange.view;

import retrofit2.Retrofit;
import androidx.core.content.ContextCompat;
import androidx.browser.customtabs.CustomTabsIntent;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.data.WalletBrokerApi;
import io.totalcoin.feature.wallet.impl.data.WalletMarketApi;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.wallet.impl.fastexchange.FastExchangeRepositoryImpl;
import io.totalcoin.feature.wallet.impl.presentation.exchange.ExchangeContract;
import io.totalcoin.feature.wallet.impl.presentation.exchange.presenter.ExchangePresenterImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.base.support.ValueCallback;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;
import io.totalcoin.lib.core.ui.widgets.currencyedittext.CurrencyEditText;
import io.totalcoin.lib.core.ui.widgets.currencyedittext.ValueChangeListener;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;
import java.util.Arrays;

public class FastExchangeActivity extends BaseScreenActivity implements ExchangeContract.ExchangeView {

    /**
     * This is read from the required intent extra before bindViews, which uses it for the input
     * hint, the decimal limit and the insufficient-funds title.
     */
    private String cryptoCode;
    /**
     * These hold the last bounds reported by the presenter. They stay zero until showMinAmount and
     * showMaxAmount run, so the min and all buttons enter 0 before limits load.
     */
    private BigDecimal minAmount = BigDecimal.ZERO;
    private BigDecimal maxAmount = BigDecimal.ZERO;
    private ExchangeContract.ExchangePresenter presenter;

    private TextView availableFundsText;
    private Button enterMinButton;
    private Button enterAllButton;
    private ImageView coinImage;
    private CurrencyEditText coinValueEdit;
    private TextView coinFiatValueText;
    private TextView coinNameText;
    private TextView btcValueText;
    private TextView btcFiatValueText;
    private TextView feeText;
    private LinearLayout insufficientFundsLayout;
    private LinearLayout changeActionLayout;
    private LinearLayout inputButtonsLayout;
    private TextView insufficientFundsValueText;
    private FlowButton exchangeButton;
    private ProgressBar progressBar;
    /**
     * Built on the first tap on the terms link and reused for later taps.
     */
    private CustomTabsIntent customTabsIntent;

    /**
     * The extra key must match the one readCryptoCode requires, or the screen cannot read its
     * coin.
     */
    public static void start(Context context,
                             String cryptoCode) {
        Intent intent = new Intent(context, FastExchangeActivity.class);
        intent.putExtra("EXTRA_CRYPTO_CODE", cryptoCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_exchange);

        // This runs first because bindViews and setupPresenter both read cryptoCode.
        readCryptoCode();
        bindViews();
        setupToolbar();
        setupPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the presenter's loading each time the screen becomes visible. attachView and
        // setCryptoCode have already run in onCreate.
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the presenter's streams and any pending order whenever the screen stops, whether
        // or not it is finishing.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void setSwapEnabled(boolean enabled) {
        // True means busy: the progress bar is shown and the exchange button is disabled. False
        // reverses both.
        this.progressBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
        this.exchangeButton.setEnabled(!enabled);
    }

    @Override
    public void showMinAmount(BigDecimal minAmount) {
        this.minAmount = minAmount;
        this.enterMinButton.setText(NumberFormatter.formatCoin(minAmount, cryptoCode));
    }

    @Override
    public void showMaxAmount(BigDecimal maxAmount) {
        this.maxAmount = maxAmount;
        this.enterAllButton.setText(NumberFormatter.formatCoin(maxAmount, cryptoCode));
    }

    @Override
    public void setLoading(boolean loading) {
        // True shows the quick-amount buttons and the action area and hides the insufficient-funds
        // block. False shows only the insufficient-funds block.
        this.inputButtonsLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        this.changeActionLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        this.insufficientFundsLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        // Switches four areas at once. The presenter hides them while limits are loading and shows
        // them when a limit arrives.
        ViewUtils.forEachView(Arrays.asList(findViewById(R.id.available_funds_layout),
                findViewById(R.id.input_layout),
                feeText,
                insufficientFundsLayout), (ValueCallback<View>) (value -> setVisible(enabled, value)));
    }

    private static void setVisible(boolean visible, View view) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMinLotSize(String value) {
        // The formatted minimum lot is inserted into the "you need at least" message.
        insufficientFundsValueText.setText(getString(R.string.fast_exchange_you_need_at_least, value));
    }

    @Override
    public void showServiceFee(String value) {
        feeText.setText(getString(R.string.fast_exchange_service_fee, value));
    }

    /**
     * Receives the formatted available balance.
     */
    @Override
    public void showAvailableBalance(String value) {
        availableFundsText.setText(value);
    }

    @Override
    public void showBalance(Crypto crypto) {
        coinNameText.setText(crypto.getCode());

        Drawable placeholder = ViewHelper.getDrawable(this,
                R.drawable.ic_placeholder_coin_vector);

        // Picasso shows the placeholder while the icon loads and again if loading fails. A missing
        // placeholder resource stops the screen with an exception.
        if (placeholder != null) {
            Picasso.get()
                    .load(Formatters.buildCurrencyIconUrl(crypto.getCode()))
                    .fit()
                    .error(placeholder)
                    .placeholder(placeholder)
                    .into(coinImage);
        } else {
            throw new IllegalStateException("Required resources not found!");
        }
    }

    @Override
    public void showSendFiatValue(String value) {
        coinFiatValueText.setText(getString(R.string.fast_exchange_i_send, value));
    }

    @Override
    public void showReceiveFiatValue(String value) {
        btcFiatValueText.setText(getString(R.string.fast_exchange_i_receive, value));
    }

    @Override
    public void showReceiveBtcAmount(String value) {
        btcValueText.setText(value);
    }

    @Override
    public void showInvalidValue() {
        showToast(R.string.common_invalid_value);
    }

    @Override
    public void onSellCompleted() {
        finish();
    }

    private void readCryptoCode() {
        cryptoCode = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_CRYPTO_CODE");
    }

    private void bindViews() {
        availableFundsText = findViewById(R.id.available_funds_text_view);
        enterMinButton = findViewById(R.id.enter_minimum_button);
        enterMinButton.setOnClickListener(this::onMinClicked);
        enterAllButton = findViewById(R.id.enter_all_button);
        enterAllButton.setOnClickListener(this::onAllClicked);
        coinImage = findViewById(R.id.exchange_coin_image_view);
        coinValueEdit = findViewById(R.id.coin_value_edit_text);
        // XRP, matched ignoring case, gets its own hint and a 6-decimal input limit. Every other
        // coin gets the default hint and 8 decimals.
        coinValueEdit.setHint(cryptoCode.equalsIgnoreCase("XRP")
                ? R.string.hint_coin_xrp
                : R.string.hint_coin);
        coinValueEdit.setMaxDecimal(cryptoCode.equalsIgnoreCase("XRP")
                ? 6
                : 8);
        coinValueEdit.setOnValueChangeListener(new FastExchangeActivity.CoinValueListener());
        // The input starts at 0, which matches the presenter's default amount.
        coinValueEdit.setText("0");
        coinNameText = findViewById(R.id.coin_name_text_view);
        coinFiatValueText = findViewById(R.id.coin_fiat_value_text_view);
        btcValueText = findViewById(R.id.btc_value_text_view);
        // The BTC value shows 0 until the presenter's first combined update.
        btcValueText.setText("0");
        btcFiatValueText = findViewById(R.id.btc_fiat_value_text_view);
        feeText = findViewById(R.id.fee_text_view);
        insufficientFundsLayout = findViewById(R.id.insufficient_funds_layout);
        changeActionLayout = findViewById(R.id.change_action_layout);
        inputButtonsLayout = findViewById(R.id.input_buttons_layout);
        TextView insufficientFundsTitleText = findViewById(R.id.insufficient_funds_title_text_view);
        insufficientFundsTitleText.setText(getString(R.string.fast_exchange_insufficient_funds_title,
                cryptoCode));
        insufficientFundsValueText = findViewById(R.id.insufficient_funds_value_text_view);
        exchangeButton = findViewById(R.id.exchange_button);
        exchangeButton.setOnClickListener(this::onExchangeClicked);
        progressBar = findViewById(R.id.progress_bar);
        TextView termsRefText = findViewById(R.id.terms_ref_text_view);
        termsRefText.setOnClickListener(this::openTerms);
    }

    @SuppressWarnings("unused")
    private void onMinClicked(View view) {
        setAmount(minAmount);
    }

    @SuppressWarnings("unused")
    private void onAllClicked(View view) {
        setAmount(maxAmount);
    }

    @SuppressWarnings("unused")
    private void onExchangeClicked(View view) {
        presenter.onSwapClicked();
    }

    @SuppressWarnings("unused")
    private void openTerms(View view) {
        if (customTabsIntent == null) {
            // Both toolbars use the window background colour, and the page title is shown.
            CustomTabsIntent.Builder customTabsIntentBuilder = new CustomTabsIntent.Builder();
            customTabsIntentBuilder.setToolbarColor(ContextCompat.getColor(this,
                    R.color.window_background));
            customTabsIntentBuilder.setSecondaryToolbarColor(ContextCompat.getColor(this,
                    R.color.window_background));
            customTabsIntentBuilder.setShowTitle(true);
            customTabsIntent = customTabsIntentBuilder.build();
        }

        // Opens the terms page in a custom tab.
        customTabsIntent.launchUrl(this,
                Uri.parse("https://wallet.example/ru/terms"));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
    }

    @SuppressWarnings("unused")
    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    private void setupPresenter() {
        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);
        // One Gson converter from the network component is shared by both Retrofit instances.
        GsonConverterFactory converterFactory = GsonConverterFactory.create(networkComponent.getGson());
        // The market API and the broker API below use different base URLs but the same user HTTP
        // client and RxJava2 call adapter.
        WalletMarketApi walletMarketApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getMarketUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(WalletMarketApi.class);
        WalletBrokerApi walletBrokerApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getAccountUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(WalletBrokerApi.class);
        // The scheduler provider comes from the app component's getStorage and is shared by the
        // repository and the presenter.
        SchedulerProvider schedulerProvider = FeatureProvider.getFeature(this,
                AppComponent.class).getStorage();
        FastExchangeRepositoryImpl repository = new FastExchangeRepositoryImpl(walletBrokerApi,
                walletMarketApi,
                networkComponent.getRequestRepeater(),
                schedulerProvider,
                getSettings());
        // attachView and setCryptoCode must both be done before onStart calls hideLoading, which
        // reads the view and the coin code.
        this.presenter = new ExchangePresenterImpl(repository, schedulerProvider);
        presenter.attachView(this);
        presenter.setCryptoCode(cryptoCode);
    }

    private void setAmount(BigDecimal amount) {
        // toPlainString avoids exponent forms such as 1E-8 in the input. The presenter is also
        // told directly, so it receives the exact BigDecimal.
        coinValueEdit.setValue(amount.toPlainString());
        presenter.onAmountChanged(amount);
    }

    private class CoinValueListener implements ValueChangeListener {

        @Override
        public void onValueChanged(String rawValue) {
            // Parses the edit text's raw value rather than the callback's argument and passes the
            // result to the presenter.
            BigDecimal amount = ObjectUtils.parseDecimal(FastExchangeActivity.this.coinValueEdit.getRaw());
            presenter.onAmountChanged(amount);
        }
    }
}

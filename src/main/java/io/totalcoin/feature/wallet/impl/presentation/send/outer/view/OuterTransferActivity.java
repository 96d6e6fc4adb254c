/*
 * Screen for choosing how much of a coin to send to an outside recipient and which fee level to
 * use, with the confirm step started from it. onCreate reads the coin code, name, recipient and an
 * optional amount, builds a SendAmountPresenter bound to this activity, then finds the widgets.
 * The SendAmountView methods then fill in loading state, minimum and maximum amounts, balance, fee
 * totals and validation. Edits in the coin switcher go to presenter.setAmount, and accept opens
 * ConfirmTransferActivity with the last validated amount and fee. onInitViews builds the two
 * Retrofit APIs and the repository the presenter uses, and the entered amount is carried through
 * recreation in saved state.
 */
package io.totalcoin.feature.wallet.impl.presentation.send.outer.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.data.WalletMarketApi;
import io.totalcoin.feature.wallet.impl.data.deserializer.FeeDeserializer;
import io.totalcoin.feature.wallet.impl.outertransfer.OuterTransferRepository;
import io.totalcoin.feature.wallet.impl.outertransfer.OuterTransferRepositoryImpl;
import io.totalcoin.feature.wallet.impl.models.BlockchainPayload;
import io.totalcoin.feature.wallet.impl.models.Fee;
import io.totalcoin.feature.wallet.impl.models.Money;
import io.totalcoin.feature.wallet.impl.models.MoneyPair;
import io.totalcoin.feature.wallet.impl.presentation.send.confirm.view.ConfirmTransferActivity;
import io.totalcoin.feature.wallet.impl.presentation.send.outer.SendAmountContract;
import io.totalcoin.feature.wallet.impl.presentation.send.outer.presenter.SendAmountPresenterImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.ComparableDecimal;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.ui.widgets.coinswitcher.CoinSwitcherView;
import io.totalcoin.lib.core.ui.widgets.currency.CurrencyMenuProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class OuterTransferActivity extends BaseScreenActivity implements SendAmountContract.SendAmountView {

    private View contentView;

    private Button minimumButton;

    private Button maximumButton;

    private Button acceptButton;

    private Button optimalFeeButton;

    private Button priorityFeeButton;

    private CoinSwitcherView coinSwitcher;

    private TextView payloadTextView;

    private TextView payloadDescriptionTextView;

    private ProgressBar progressBar;

    /**
     * Handle on the toolbar's currency menu; showAddress writes into it and its select click opens
     * the dialog launcher.
     */
    private CurrencyMenuProvider currencyMenuProvider;

    private String recipient;

    private String cryptoCode;

    private String cryptoName;

    /**
     * Amount to prefill, from the intent or from saved state; it may be null, and then showBalance
     * leaves the input as it is.
     */
    private BigDecimal amount;

    private SendAmountContract.SendAmountPresenter presenter;

    /**
     * Repository built in onInitViews and handed to the presenter in initPresenter.
     */
    private OuterTransferRepository interactor;

    /**
     * SchedulerProvider taken from AppComponent storage and shared by the repository and the
     * presenter.
     */
    private SchedulerProvider settings;

    /**
     * Code, name and recipient go through ObjectUtils.requireNonNull, but amount does not, so a
     * null amount reaches readArguments as a missing extra. The keys must match the ones
     * readArguments reads.
     */
    public static Intent createIntent(Context context, String cryptoCode, String cryptoName,
                                      String recipient, BigDecimal amount) {
        final Intent intent = new Intent(context, OuterTransferActivity.class);
        intent.putExtra("EXTRA_CRYPTO_CODE", ObjectUtils.requireNonNull(cryptoCode));
        intent.putExtra("EXTRA_CRYPTO_NAME", ObjectUtils.requireNonNull(cryptoName));
        intent.putExtra("EXTRA_RECIPIENT", ObjectUtils.requireNonNull(recipient));
        intent.putExtra("EXTRA_AMOUNT", amount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outer_transfer);

        // Arguments come first because initPresenter passes cryptoCode and recipient on. The
        // presenter is built before initViews because initViews calls setFeeSelection, which uses
        // it.
        readArguments(savedInstanceState);
        initPresenter();
        setupToolbar();
        initViews(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible again, the presenter is told to hide loading.
        presenter.hideLoading();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the intent extra, so on recreation readArguments takes the value
        // typed so far from the bundle instead of the original intent amount.
        outState.putSerializable("EXTRA_AMOUNT", coinSwitcher.getCoinValue());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passes true only when the activity is finishing for good; a plain stop, such as moving
        // to the background, passes false.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void showLoading(boolean loading) {
        // Progress and content are swapped, so exactly one of them is visible.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        contentView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showAmounts(Money minimum, Money maximum) {
        // Warns when the maximum is zero or below: a maximum of 0 shows the toast, 0.0001 does
        // not. Both buttons are filled and enabled either way.
        if (!ComparableDecimal.of(BigDecimal.ZERO).isLessThan(maximum.getValue())) {
            showToast(R.string.wallet_outer_transfer_insufficient_funds);
        }

        minimumButton.setText(NumberFormatter.formatCoin(minimum.getValue(), minimum.getCode()));
        minimumButton.setEnabled(true);
        // Each listener captures the Money of this call, and a later showAmounts call replaces it.
        minimumButton.setOnClickListener(view -> onMinimumClicked(minimum, view));

        maximumButton.setText(NumberFormatter.formatCoin(maximum.getValue(), maximum.getCode()));
        maximumButton.setEnabled(true);
        maximumButton.setOnClickListener(view -> onMaximumClicked(maximum, view));
    }

    private void onMinimumClicked(Money minimum, View view) {
        coinSwitcher.setCoinValue(minimum.getValue());
    }

    private void onMaximumClicked(Money maximum, View view) {
        coinSwitcher.setCoinValue(maximum.getValue());
    }

    @Override
    public void showValidatedAmounts(boolean valid, BigDecimal amount, BigDecimal fee) {
        acceptButton.setEnabled(valid);
        // The listener captures this call's amount and fee, so a tap always confirms the pair from
        // the latest validation, even when an earlier one was valid.
        acceptButton.setOnClickListener(view -> onAcceptClicked(amount, fee, view));
    }

    private void onAcceptClicked(BigDecimal amount, BigDecimal fee, View view) {
        startConfirm(amount, fee);
    }

    @Override
    public void showAddress(String address) {
        currencyMenuProvider.setCurrencyText(address);
    }

    @Override
    public void showBalance(Crypto crypto) {
        // The bid rate and the coin and conversion codes set up the switcher's coin-to-fiat
        // conversion.
        coinSwitcher.setRateAndCodes(
                crypto.getBid(),
                crypto.getCode(),
                crypto.getConversionCurrency()
        );
        coinSwitcher.focusInput();
        // The prefill is applied only after the rate is known, and only when an amount came from
        // the intent or saved state.
        if (amount != null) {
            coinSwitcher.setCoinValue(amount);
        }
    }

    @Override
    public void showTotalAmounts(MoneyPair optimalFees, MoneyPair priorityFees) {
        // Each fee button shows its coin part through formatCoin and its fiat part through
        // formatFiat, filled into that button's string mask.
        final String optimalCoinValue = NumberFormatter.formatCoin(
                optimalFees.getCoinMoney().getValue(),
                optimalFees.getCoinMoney().getCode()
        );
        final String optimalFiatValue = NumberFormatter.formatFiat(
                optimalFees.getFiatMoney().getValue(),
                optimalFees.getFiatMoney().getCode()
        );
        optimalFeeButton.setText(getString(R.string.wallet_outer_transfer_fee_optimal_mask,
                optimalCoinValue, optimalFiatValue));

        final String priorityCoinValue = NumberFormatter.formatCoin(
                priorityFees.getCoinMoney().getValue(),
                priorityFees.getCoinMoney().getCode()
        );
        final String priorityFiatValue = NumberFormatter.formatFiat(
                priorityFees.getFiatMoney().getValue(),
                priorityFees.getFiatMoney().getCode()
        );
        priorityFeeButton.setText(getString(R.string.wallet_outer_transfer_fee_priority_mask,
                priorityCoinValue, priorityFiatValue));
    }

    @Override
    public void showAmount(BigDecimal amount) {
        coinSwitcher.setCoinValue(amount);
        // Setting the value disables accept until a later showValidatedAmounts enables it again.
        acceptButton.setEnabled(false);
    }

    @Override
    public void showCoin(BlockchainPayload payload) {
        // Only the exact type "LOADED" shows the payload views; any other type, or none, hides them.
        final boolean loaded = "LOADED".equals(payload.getType());
        payloadTextView.setVisibility(loaded ? View.VISIBLE : View.GONE);
        payloadDescriptionTextView.setVisibility(loaded ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onInitViews() {
        // Two converter factories are made: the wallet API's Gson adds FeeDeserializer for Fee,
        // while the market API uses the network component's Gson as is.
        final NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);
        final GsonConverterFactory nonStringConverterFactory = GsonConverterFactory.create(networkComponent.getGson());
        // newBuilder starts from a copy of the shared Gson's settings, so registering the adapter
        // leaves the shared instance unchanged.
        final Gson gson = networkComponent.getGson().newBuilder().registerTypeAdapter(Fee.class, new FeeDeserializer()).create();
        final GsonConverterFactory stringConverterFactory = GsonConverterFactory.create(gson);

        WalletApi walletApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getWalletUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(stringConverterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(WalletApi.class);

        WalletMarketApi walletMarketApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getMarketUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(nonStringConverterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(WalletMarketApi.class);

        // settings is assigned here, before it is passed to the repository below and later to the
        // presenter.
        settings = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        interactor = new OuterTransferRepositoryImpl(
                walletApi,
                walletMarketApi,
                getSettings(),
                networkComponent.getRequestRepeater(),
                settings
        );
    }

    private void readArguments(Bundle savedInstanceState) {
        // The three string extras are read as required; the amount is optional and has no such
        // check.
        recipient = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_RECIPIENT");
        cryptoCode = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_CRYPTO_CODE");
        cryptoName = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_CRYPTO_NAME");

        // On a fresh start the amount comes from the intent; on recreation the bundle saved by
        // onSaveInstanceState wins.
        if (savedInstanceState == null) {
            amount = (BigDecimal) getIntent().getSerializableExtra("EXTRA_AMOUNT");
        } else {
            amount = (BigDecimal) savedInstanceState.getSerializable("EXTRA_AMOUNT");
        }
    }

    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // The menu is inflated first so that CurrencyMenuProvider.fromToolbar has the currency
        // item to find.
        toolbar.inflateMenu(R.menu.toolbar_currency);
        toolbar.setNavigationOnClickListener(view -> onBackClicked(view));
        currencyMenuProvider = CurrencyMenuProvider.fromToolbar(toolbar);
        currencyMenuProvider.setSelectClickListener(view -> onCurrencyMenuClicked(view));
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onCurrencyMenuClicked(View view) {
        FeatureProvider.getFeature(this, DialogLauncherProvider.class).launcher().show(this);
    }

    private void initViews(Bundle savedInstanceState) {
        progressBar = findViewById(R.id.progress_bar);
        // The screen starts in the loading state, with progress shown and content hidden, until
        // showLoading(false) swaps them.
        progressBar.setVisibility(View.VISIBLE);

        contentView = findViewById(R.id.outer_transfer_content_view);
        contentView.setVisibility(View.GONE);

        minimumButton = findViewById(R.id.enter_minimum_button);
        // Minimum and maximum stay disabled until showAmounts gives them labels and listeners.
        minimumButton.setEnabled(false);

        maximumButton = findViewById(R.id.enter_maximum_button);
        maximumButton.setEnabled(false);

        final TextView coinNameTextView = findViewById(R.id.coin_name_text_view);
        coinNameTextView.setText(cryptoName);

        coinSwitcher = findViewById(R.id.coin_switcher_view);
        // Every value change in the switcher is forwarded to presenter.setAmount.
        coinSwitcher.setOnSwitcherListener(coinValue -> onCoinValueChanged(coinValue));

        // No listener is set here; only showValidatedAmounts attaches one.
        acceptButton = findViewById(R.id.accept_button);

        payloadTextView = findViewById(R.id.payload_text_view);
        payloadDescriptionTextView = findViewById(R.id.payload_description_text_view);
        ViewHelper.setDrawableLeft(payloadTextView, R.drawable.ic_loaded_blockchain, R.color.blockchain_loaded);

        optimalFeeButton = findViewById(R.id.optimal_fee_button);
        priorityFeeButton = findViewById(R.id.priority_fee_button);
        optimalFeeButton.setOnClickListener(view -> onOptimalFeeClicked(view));
        priorityFeeButton.setOnClickListener(view -> onPriorityFeeClicked(view));

        // The default fee choice, priority, is applied only on first creation; after recreation
        // this call is skipped.
        if (savedInstanceState == null) {
            setFeeSelection(false);
        }
    }

    private void onCoinValueChanged(BigDecimal coinValue) {
        presenter.setAmount(coinValue);
    }

    private void onOptimalFeeClicked(View view) {
        setFeeSelection(true);
    }

    private void onPriorityFeeClicked(View view) {
        setFeeSelection(false);
    }

    private void initPresenter() {
        // The view is attached before the coin code and recipient are set on the presenter.
        presenter = new SendAmountPresenterImpl(getSettings(), interactor, settings);

        presenter.attachView(this);
        presenter.setCoinCode(cryptoCode);
        presenter.setRecipient(recipient);
    }

    private void startConfirm(BigDecimal amount, BigDecimal fee) {
        // Passes cryptoCode, cryptoName and recipient from this screen's arguments, along with the
        // amount and fee captured by the accept listener.
        startActivity(ConfirmTransferActivity.createIntent(this, cryptoCode, cryptoName, recipient, amount, fee));
    }

    /**
     * Exactly one fee button ends up selected. The presenter gets the inverse of the flag: optimal
     * passes false to setConfirmEnabled, and priority passes true.
     */
    private void setFeeSelection(boolean useOptimal) {
        presenter.setConfirmEnabled(!useOptimal);

        optimalFeeButton.setSelected(useOptimal);
        priorityFeeButton.setSelected(!useOptimal);
    }
}

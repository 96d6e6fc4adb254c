/*
 * A buy-or-sell screen for one coin. It reads the coin code, name and order type from its launch
 * intent, builds three Retrofit services and a repository by hand, and attaches itself as the view
 * of a presenter. Edits in the top field go to the presenter for an estimate. The presenter
 * answers through showEstimate or showCoins, which fill the bottom and fee fields and then decide
 * whether the invest button is enabled, using the limits from showTicker and the wallet from
 * showWallet. The swap button exchanges which field holds coin and which holds fiat, tracked by
 * cryptoBelow. Amounts that are invalid are pushed into loadingSubject, and after two quiet
 * seconds the subscription made in onStart shows a toast.
 */
package io.totalcoin.feature.coin.impl.presentation.investment.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.coin.impl.CoinResources;
import io.totalcoin.feature.coin.impl.data.CoinBrokerApi;
import io.totalcoin.feature.coin.impl.data.CoinMarketApi;
import io.totalcoin.feature.coin.impl.data.CoinWalletApi;
import io.totalcoin.feature.coin.impl.data.deserializer.OrderDeserializer;
import io.totalcoin.feature.coin.impl.investment.InvestmentRepositoryImpl;
import io.totalcoin.feature.coin.impl.models.Order;
import io.totalcoin.feature.coin.impl.presentation.investment.InvestmentContract;
import io.totalcoin.feature.coin.impl.presentation.investment.presenter.InvestmentPresenterImpl;
import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;
import io.totalcoin.lib.core.base.data.pojo.OrderType;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.base.support.RangeChecker;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.KeyboardUtils;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.currency.CurrencyMenuProvider;
import io.totalcoin.lib.core.ui.widgets.currencyedittext.CurrencyEditText;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Investment activity view class
 */
public class InvestmentActivity extends BaseScreenActivity implements InvestmentContract.InvestmentView {

    /**
     * Carries one flag per button check: true when the amount is acceptable or zero, false when
     * the button was disabled for a nonzero amount.
     */
    private final BehaviorProcessor<Boolean> loadingSubject = BehaviorProcessor.create();
    private String cryptoCode;
    private String cryptoName;
    /**
     * When true, the top field holds the coin amount and the bottom field holds fiat; when false
     * the two are reversed.
     */
    private boolean cryptoBelow;
    /**
     * 3 selects sell texts, the bid price and the balance check against limits; any other accepted
     * value gets buy texts. When the extra is missing the value defaults to 2, which also triggers
     * loadWallet.
     */
    private int orderType;

    private Toolbar toolbar;
    private CurrencyMenuProvider currencyMenuProvider;
    private TextView titleTextView;
    private CurrencyEditText bottomValueEditText;
    private TextView bottomCurrencyTextView;
    private CurrencyEditText topValueEditText;
    private TextView topCurrencyTextView;
    private TextView currencyLabelView;
    private CurrencyEditText ownValueEditText;
    private TextView buyTextView;
    private ImageButton swapButton;
    private ImageView cryptoImageView;
    private Button investmentButton;
    private TextView balanceTextView;
    private TextView minLimitTextView;
    private TextView maxLimitTextView;
    private View topLayout;

    /**
     * The three views that setLoading enables or disables together.
     */
    private List<View> controlledViews;
    private InvestmentContract.InvestmentPresenter presenter;

    /**
     * Null until showTicker runs; while it is null updateInvestButton keeps the button disabled.
     */
    private OrderLimit limits;
    /**
     * Wallet from showWallet; non-sell orders need it before the fee check can enable the button.
     */
    private Wallet balance;
    /**
     * Read by initPresenter and by the observeOn in onStart, so it must be assigned before either
     * runs.
     */
    private SchedulerProvider component;

    /**
     * The amount is optional. When given it travels as a Serializable extra, which initValues
     * reads back only on a fresh start.
     */
    public static Intent newIntent(Context context, String cryptoCode, String cryptoName,
                                      int orderType, BigDecimal amount) {

        // Throws IllegalStateException for any type outside OrderType.types, before any
        // intent is built.
        if (!OrderType.types.contains(orderType)) {
            throw new IllegalStateException("Unexpected behavior");
        }

        Intent intent = new Intent(context, InvestmentActivity.class);
        intent.putExtra("EXTRA_CRYPTO_CODE", cryptoCode);
        intent.putExtra("EXTRA_CRYPTO_NAME", cryptoName);
        intent.putExtra("EXTRA_ORDER_TYPE", orderType);
        if (amount != null) {
            intent.putExtra("EXTRA_AMOUNT", amount);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CoinResources.layout.activity_investment);

        // Arguments are read first because the title, the initial field layout and the presenter
        // all depend on orderType, cryptoCode and cryptoBelow.
        readArguments(savedInstanceState);

        findViews();
        initToolbar();
        initValues(savedInstanceState);

        initPresenter();

        if (orderType == 2) {
            presenter.loadWallet();
        }

        topValueEditText.requestFocus();

        // Listeners are attached last, after initValues has written the starting values and focus
        // has been requested.
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.hideLoading();
        // debounce passes a value only after two seconds with no newer one, and filter then keeps
        // only false values. For example, entries made less than two seconds apart yield at most
        // one toast, judged on the last amount. observeOn is needed because hideProgress shows a
        // toast.
        addDisposable(loadingSubject
                .debounce(2L, TimeUnit.SECONDS)
                .filter(loading -> !loading)
                .observeOn(component.mainThread())
                .subscribe(this::onLoadingTimeout));
    }

    /**
     * Runs on the main thread and receives only false values, so it always reports an invalid
     * amount.
     */
    private void onLoadingTimeout(Boolean aBoolean) throws Exception {
        hideProgress();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys are crossed with initValues: EXTRA_TOP_VALUE holds the bottom field and is
        // written back into the bottom field, and EXTRA_BOTTOM_VALUE holds the top field and is
        // written back into the top field. Each field therefore gets its own content back.
        outState.putBoolean("EXTRA_CRYPTO_BELOW", cryptoBelow);
        outState.putString("EXTRA_TOP_VALUE", bottomValueEditText.getRaw());
        outState.putString("EXTRA_BOTTOM_VALUE", topValueEditText.getRaw());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells the presenter whether the activity is finishing or only stopping.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void setLoading(boolean loading) {
        // Views are disabled while loading is true and enabled again when it is false.
        ViewUtils.forEachView(controlledViews, view -> view.setEnabled(!loading));
    }

    @Override
    public void hideLoading() {
        // The caller tells outcomes apart by the boolean extra INVESTMENT_FEATURE_RESULT: this
        // path returns true, while showSuccess returns false. Both close the screen.
        setResult(Activity.RESULT_OK, IntentUtils.createBooleanIntent("INVESTMENT_FEATURE_RESULT", true));
        finish();
    }

    @Override
    public void showSuccess() {
        setResult(Activity.RESULT_OK, IntentUtils.createBooleanIntent("INVESTMENT_FEATURE_RESULT", false));
        finish();
    }

    @Override
    public void showError() {
        // Re-enables swap and repeats the same estimate request that onValueChanged would make for
        // the current field layout.
        swapButton.setEnabled(true);
        if (cryptoBelow) {
            presenter.estimate(topValueEditText.getRaw(), orderType);
        } else {
            presenter.estimateCoins(topValueEditText.getRaw(), orderType);
        }
    }

    @Override
    public void showEstimate(BigDecimal amount, BigDecimal fee) {
        // The bottom field becomes fiat with 2 decimals. The invest check uses the top field's
        // amount, which in this layout is the coin amount.
        bottomValueEditText.setMaxDecimal(2);
        bottomValueEditText.setValue(NumberFormatter.formatFiat(amount, null));
        bottomCurrencyTextView.setText(fiatCode());

        ownValueEditText.setValue(Formatters.formatDecimal(fee));
        updateInvestButton(ObjectUtils.parseDecimal(topValueEditText.getRaw()), fee);
    }

    @Override
    public void showCoins(BigDecimal amount, BigDecimal fee) {
        // The bottom field becomes coin with 8 decimals, and the invest check uses that coin
        // amount.
        bottomValueEditText.setMaxDecimal(8);
        bottomValueEditText.setValue(Formatters.formatDecimal(amount));
        bottomCurrencyTextView.setText(cryptoCode);

        ownValueEditText.setValue(Formatters.formatDecimal(fee));

        updateInvestButton(amount, fee);
        // The top label is reset to fiat because the top field holds fiat when coins are
        // estimated.
        updateTopCurrency();
    }

    @Override
    public void showInvestment(Crypto investment) {
        // Sell orders show the bid price and buy orders the ask, both rounded in the conversion
        // currency.
        if (orderType == 3) {
            currencyLabelView.setText(Formatters.formatAmountRounded(investment.getBid(), investment.getConversionCurrency()));
        } else {
            currencyLabelView.setText(Formatters.formatAmountRounded(investment.getAsk(), investment.getConversionCurrency()));
        }
        Drawable placeholder = ViewHelper.getDrawable(this, CoinResources.drawable.ic_placeholder_coin_vector);
        String currencyIconUrl = Formatters.buildCurrencyIconUrl(investment.getCode());
        // The same placeholder is shown while loading and if the icon fails to load.
        Picasso.get()
                .load(currencyIconUrl)
                .fit()
                .error(placeholder)
                .placeholder(placeholder)
                .into(cryptoImageView);
    }

    @Override
    public void hideProgress() {
        showToast(CoinResources.string.common_invalid_value);
    }

    /**
     * Shows ticker data
     *
     * @param limits - coin limits
     */
    @Override
    public void showTicker(OrderLimit limits) {
        // Stored for updateInvestButton. For sell orders the available balance comes from these
        // limits instead of a wallet.
        this.limits = limits;

        if (orderType == 3) {
            String balance = Formatters.formatAmount(limits.getBalance(), cryptoCode);
            balanceTextView.setText(getString(CoinResources.string.investment_balance_mask, cryptoName, balance));
        }

        String minAmount = Formatters.formatAmount(limits.getMinLotSize(), cryptoCode);
        minLimitTextView.setText(getString(CoinResources.string.investment_min_limit_mask, minAmount));

        String maxAmount = Formatters.formatAmount(limits.getMaxLotSize(), cryptoCode);
        maxLimitTextView.setText(getString(CoinResources.string.investment_max_limit_mask, maxAmount));
    }

    /**
     * Shows wallet
     *
     * @param wallet - coin wallet
     */
    @Override
    public void showWallet(Wallet wallet) {
        // Stored so updateInvestButton can compare the fee against this balance.
        balance = wallet;
        String balance = Formatters.formatAmount(wallet.getBalance(), wallet.getCoinCode());
        balanceTextView.setText(getString(CoinResources.string.investment_balance_mask, "Bitcoin", balance));
    }

    @Override
    public void showCurrency(String currency) {
        currencyMenuProvider.setCurrencyText(currency);
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        component = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
    }


    //---------------------------------------------------------------------------------------------- Initialization

    private void readArguments(Bundle savedInstanceState) {
        cryptoCode = getIntent().getStringExtra("EXTRA_CRYPTO_CODE");
        cryptoName = getIntent().getStringExtra("EXTRA_CRYPTO_NAME");
        // A fresh start puts the coin on top. A restored state uses the saved flag, which
        // getBoolean reads as false if the key is absent.
        cryptoBelow = savedInstanceState == null || savedInstanceState.getBoolean("EXTRA_CRYPTO_BELOW");
        orderType = getIntent().getIntExtra("EXTRA_ORDER_TYPE", 2);
    }

    private void findViews() {
        toolbar = findViewById(CoinResources.id.toolbar);
        titleTextView = findViewById(CoinResources.id.title_text_view);
        bottomValueEditText = findViewById(CoinResources.id.bottom_value_edit_text);
        bottomCurrencyTextView = findViewById(CoinResources.id.bottom_currency_text_view);
        topValueEditText = findViewById(CoinResources.id.top_value_edit_text);
        topCurrencyTextView = findViewById(CoinResources.id.top_currency_text_view);
        currencyLabelView = findViewById(CoinResources.id.currency_label_view);
        ownValueEditText = findViewById(CoinResources.id.own_value_edit_text);
        buyTextView = findViewById(CoinResources.id.buy_text_view);
        swapButton = findViewById(CoinResources.id.swap_button);
        cryptoImageView = findViewById(CoinResources.id.crypto_image_view);
        investmentButton = findViewById(CoinResources.id.investment_button);
        balanceTextView = findViewById(CoinResources.id.balance_text_view);
        minLimitTextView = findViewById(CoinResources.id.min_limit_text_view);
        maxLimitTextView = findViewById(CoinResources.id.max_limit_text_view);
        topLayout = findViewById(CoinResources.id.top_layout);

        // A fixed-size list; setLoading toggles exactly these three views.
        controlledViews = Arrays.asList(
                topValueEditText,
                swapButton,
                investmentButton);
    }

    private void initToolbar() {
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        toolbar.inflateMenu(CoinResources.menu.toolbar_currency);
        currencyMenuProvider = CurrencyMenuProvider.fromToolbar(toolbar);
        currencyMenuProvider.setSelectClickListener(this::onCurrencyClick);

        // Only order type 3 gets the sell title; every other type gets buy.
        titleTextView.setText(orderType == 3
                ? CoinResources.string.investment_title_sell
                : CoinResources.string.investment_title_buy);
    }

    private void onCurrencyClick(View view) {
        FeatureProvider.getFeature(this, DialogLauncherProvider.class).launcher().show(this);
    }

    private void initValues(Bundle savedInstanceState) {


        String topValue = "";
        String bottomValue = "";
        // On a fresh start the intent amount, for example 0.5, goes through bottomValue into the
        // top field, which shows the coin when cryptoBelow is true. A restored state instead reads
        // the crossed keys from onSaveInstanceState.
        if (savedInstanceState == null) {
            BigDecimal amount = (BigDecimal) getIntent().getSerializableExtra("EXTRA_AMOUNT");
            bottomValue = amount != null ? Formatters.formatDecimal(amount) : "";
        } else {
            topValue = StringUtils.nullToEmpty(savedInstanceState.getString("EXTRA_TOP_VALUE"));
            bottomValue = StringUtils.nullToEmpty(savedInstanceState.getString("EXTRA_BOTTOM_VALUE"));
        }

        if (orderType == 3) {
            investmentButton.setText(getString(CoinResources.string.investment_sell));
        } else {
            investmentButton.setText(getString(CoinResources.string.investment_buy));
        }

        bottomValueEditText.setMaxDecimal(cryptoBelow ? 2 : 8);
        bottomValueEditText.setValue(topValue);
        bottomCurrencyTextView.setText(cryptoBelow ? fiatCode() : cryptoCode);

        // Labels follow cryptoBelow: with true, the top field shows the coin code and the bottom
        // field shows the fiat code.
        updateTopField(bottomValue, cryptoBelow ? cryptoCode : fiatCode());
        buyTextView.setText(cryptoCode);

        // Swap starts disabled; within this class only showError enables it again.
        swapButton.setEnabled(false);
        ownValueEditText.setMaxDecimal(8);

    }

    private void initPresenter() {

        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);
        // The broker and market services decode Order through OrderDeserializer, while the wallet
        // service uses the shared Gson unchanged.
        Gson orderGson = networkComponent.getGson().newBuilder().registerTypeAdapter(Order.class, new OrderDeserializer()).create();

        GsonConverterFactory walletFac = GsonConverterFactory.create(networkComponent.getGson());

        GsonConverterFactory orderFac = GsonConverterFactory.create(orderGson);

        // All three services share the user HTTP client and the RxJava2 call adapter; they differ
        // only in base URL and converter.
        CoinBrokerApi coinBrokerApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getAccountUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(orderFac)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(CoinBrokerApi.class);

        CoinWalletApi coinWalletApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getWalletUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(walletFac)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(CoinWalletApi.class);

        CoinMarketApi coinMarketApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getMarketUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(orderFac)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(CoinMarketApi.class);

        // The same scheduler provider and settings go to both the repository and the presenter.
        InvestmentRepositoryImpl repository =
                new InvestmentRepositoryImpl(coinBrokerApi, coinWalletApi, coinMarketApi,
                        networkComponent.getRequestRepeater(), component, getSettings());

        presenter = new InvestmentPresenterImpl(repository, getSettings(), component);

        // The view is attached before the target currency is set and the price request is issued.
        presenter.attachView(this);
        presenter.setTargetCurrency(getIntent().getStringExtra("EXTRA_CRYPTO_CODE"));
        presenter.loadPrice(cryptoCode);
    }

    private void initListeners() {
        topLayout.setOnClickListener(this::onTopLayoutClick);
        topValueEditText.setOnValueChangeListener(this::onValueChanged);
        swapButton.setOnClickListener(this::onSwapClick);
        investmentButton.setOnClickListener(this::onInvestClick);
    }

    //---------------------------------------------------------------------------------------------- View listeners

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void onTopLayoutClick(View view) {
        // Tapping outside the input hides the keyboard.
        KeyboardUtils.hideKeyboard(topValueEditText);
    }

    private void onValueChanged(String value) {
        // The estimate is built from the top field's raw text, not from the listener's argument.
        String topValue = topValueEditText.getRaw();

        if (cryptoBelow) {
            presenter.estimate(topValue, orderType);
        } else {
            presenter.estimateCoins(topValue, orderType);
        }
    }

    private void onSwapClick(View view) {
        // The flag is flipped before the updates because both helpers read cryptoBelow for hints
        // and decimals. For example, top 0.5 coin with bottom 15000.00 fiat becomes top 15000.00
        // fiat (2 decimals) and bottom 0.5 coin (8 decimals).
        cryptoBelow = !cryptoBelow;

        String topValue = topValueEditText.getRaw();
        String bottomValue = bottomValueEditText.getRaw();

        updateTopField(bottomValue, cryptoBelow ? cryptoCode : fiatCode());
        updateBottomField(topValue, !cryptoBelow ? cryptoCode : fiatCode());
    }

    private void onInvestClick(View view) {
        // The field that currently holds the coin amount is sent: the top field when cryptoBelow
        // is true, otherwise the bottom field.
        String amount = cryptoBelow
                ? topValueEditText.getRaw()
                : bottomValueEditText.getRaw();
        presenter.invest(cryptoCode, amount, orderType);
    }

    //---------------------------------------------------------------------------------------------- Helpers

    private void updateTopField(String value, String currency) {
        // A coin entry gets the coin hint and 8 decimals; a fiat entry gets the fiat hint and 2
        // decimals.
        topValueEditText.setHint(getString(cryptoBelow ? CoinResources.string.hint_coin : CoinResources.string.hint_fiat));
        topValueEditText.setMaxDecimal(cryptoBelow ? 8 : 2);
        // The value is written when it is not empty; an empty value clears the field.
        if (!StringUtils.nullToEmpty(value).isEmpty())
            topValueEditText.setValue(Formatters.normalizeDecimal(value));
        else topValueEditText.setText("");
        topCurrencyTextView.setText(currency);
    }

    private void updateBottomField(String value, String currency) {
        // Decimals mirror updateTopField: fiat at 2 when cryptoBelow is true, coin at 8 otherwise.
        bottomValueEditText.setMaxDecimal(cryptoBelow ? 2 : 8);
        if (!StringUtils.nullToEmpty(value).isEmpty())
            bottomValueEditText.setValue(Formatters.normalizeDecimal(value));
        else bottomValueEditText.setText("");
        bottomCurrencyTextView.setText(currency);
    }

    /**
     * Updates invest button state
     *
     * @param bottomAmount - bottom amount value
     */
    private void updateInvestButton(BigDecimal bottomAmount, BigDecimal fee) {
        // The amount must first lie within the lot limits from showTicker. Sell orders then also
        // need amount ≤ limits balance, since compareTo < 1 means not greater. For example, with
        // limits 0.001 to 10 and a balance of 0.5, selling 0.6 passes the range check but fails
        // the balance check. Other orders need fee ≤ wallet balance.
        boolean enabled = limits != null && RangeChecker.isInRange(bottomAmount,
                limits.getMinLotSize(),
                limits.getMaxLotSize());

        if (enabled) {
            if (orderType == 3) {
                enabled = limits != null && bottomAmount.compareTo(limits.getBalance()) < 1;
            } else {
                enabled = balance != null && fee.compareTo((balance.getBalance())) < 1;
            }
        }

        investmentButton.setEnabled(enabled);

        // Debounced in onStart: a false value reports an invalid amount
        if (!enabled) {
            // A disabled button with a zero amount emits true, so an empty or zero entry raises no
            // toast. A nonzero invalid amount emits false.
            this.loadingSubject.onNext(bottomAmount.compareTo(BigDecimal.ZERO) == 0);
        } else {
            this.loadingSubject.onNext(true);
        }
    }

    private void updateTopCurrency() {
        // Used after showCoins, when the top field holds fiat.
        topCurrencyTextView.setText(fiatCode());
    }

    private String fiatCode() {
        // The fiat code is the currency of getModel(), used for every fiat label and for choosing
        // the fiat side in swaps.
        return getModel().getCurrency();
    }
}

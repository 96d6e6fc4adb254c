/*
 * Hosts the inner transfer form: it reads the coin code, coin name, recipient and an optional
 * amount from its intent, builds its own Retrofit clients, repository and presenter, and renders
 * what the presenter reports. onCreate sets everything up and attaches the view, onStart makes the
 * presenter subscribe and load, and onStop releases the subscriptions, also clearing the
 * repository when the activity is finishing. Typed amounts go from the coin switcher to the
 * presenter, which answers with validity, and the accept button opens the confirmation screen with
 * the current amount.
 */
package io.totalcoin.feature.wallet.impl.presentation.send.inner.view;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.data.WalletMarketApi;
import io.totalcoin.feature.wallet.impl.domain.repository.innertransfer.InnerTransferRepositoryImpl;
import io.totalcoin.feature.wallet.impl.presentation.send.confirm.view.ConfirmTransferActivity;
import io.totalcoin.feature.wallet.impl.presentation.send.inner.InnerTransferContract;
import io.totalcoin.feature.wallet.impl.presentation.send.inner.presenter.InnerTransferPresenter;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.widgets.coinswitcher.CoinSwitcherView;
import io.totalcoin.lib.core.ui.widgets.currency.CurrencyMenuProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

import retrofit2.Retrofit;

public class InnerTransferActivity extends BaseScreenActivity implements InnerTransferContract.View2 {

    /**
     * Keys for intent extras; EXTRA_AMOUNT also keys the amount saved in onSaveInstanceState.
     */
    private static final String EXTRA_RECIPIENT = "EXTRA_RECIPIENT";
    private static final String EXTRA_CRYPTO_CODE = "EXTRA_CRYPTO_CODE";
    private static final String EXTRA_CRYPTO_NAME = "EXTRA_CRYPTO_NAME";
    private static final String EXTRA_AMOUNT = "EXTRA_AMOUNT";

    private View contentView;
    private ProgressBar progressBar;
    private View innerTransferContentView;
    private Button maxButton;
    private CoinSwitcherView coinSwitcher;
    private Button acceptButton;

    private String recipient;
    private String cryptoCode;
    private String cryptoName;
    private BigDecimal initialAmount;
    /**
     * Set from the wallet balance in showMaxAmount and written into the coin switcher by the max
     * button.
     */
    private BigDecimal maxAmount;
    private CurrencyMenuProvider currencyMenuProvider;
    private InnerTransferContract.Presenter presenter;

    /**
     * Coin code, coin name and recipient must be non-null; amount may be null, in which case no
     * initial amount is written into the switcher.
     */
    public static Intent newIntent(Context context, String cryptoCode, String cryptoName, String recipient, BigDecimal amount) {
        Intent intent = new Intent(context, InnerTransferActivity.class);
        intent.putExtra(EXTRA_CRYPTO_CODE, ObjectUtils.requireNonNull(cryptoCode));
        intent.putExtra(EXTRA_CRYPTO_NAME, ObjectUtils.requireNonNull(cryptoName));
        intent.putExtra(EXTRA_RECIPIENT, ObjectUtils.requireNonNull(recipient));
        intent.putExtra(EXTRA_AMOUNT, amount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_transfer);

        readArguments(savedInstanceState);
        setUpToolbar();
        bindViews();
        initPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.hideLoading();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the current switcher value lets readArguments restore what the user typed instead
        // of the intent's original amount.
        outState.putSerializable(EXTRA_AMOUNT, coinSwitcher.getCoinValue());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing tells leaving the screen apart from a mere stop, so the presenter clears its
        // repository only in the first case.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void showLoading(boolean show) {
        // The content goes INVISIBLE rather than GONE, so it keeps its layout space while the
        // progress bar is shown.
        contentView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAcceptState(boolean isValid, boolean showInvalidValue) {
        acceptButton.setEnabled(isValid);

        // A warning appears only for invalid values after the first check; any other state cancels
        // a pending toast.
        if (showInvalidValue && !isValid) {
            showToast(R.string.common_invalid_value);
        } else {
            cancelToast();
        }
    }

    @Override
    public void showMessage(String message) {
        currencyMenuProvider.setCurrencyText(message);
    }

    @Override
    public void showMaxAmount(Wallet wallet) {
        // maxAmount is assigned before the max button is enabled, so onMaxClick always uses the
        // latest wallet balance.
        maxAmount = wallet.getBalance();

        innerTransferContentView.setVisibility(View.VISIBLE);
        maxButton.setText(NumberFormatter.formatCoin(maxAmount, wallet.getCoinCode()));
        maxButton.setEnabled(true);
    }

    @Override
    public void showCoinInfo(Crypto crypto) {
        coinSwitcher.setRateAndCodes(crypto.getBid(), crypto.getCode(), crypto.getConversionCurrency());
        coinSwitcher.focusInput();

        // The initial amount is applied only after the rate and codes are set, and only when one
        // came from the intent or saved state.
        if (initialAmount != null) {
            coinSwitcher.setCoinValue(initialAmount);
        }
    }

    private void readArguments(Bundle savedInstanceState) {
        recipient = IntentUtils.getRequiredStringExtra(getIntent(), EXTRA_RECIPIENT);
        cryptoCode = IntentUtils.getRequiredStringExtra(getIntent(), EXTRA_CRYPTO_CODE);
        cryptoName = IntentUtils.getRequiredStringExtra(getIntent(), EXTRA_CRYPTO_NAME);

        // A fresh start takes the amount from the intent; a recreation uses the value saved in
        // onSaveInstanceState instead, even if that value is null.
        if (savedInstanceState == null) {
            initialAmount = (BigDecimal) getIntent().getSerializableExtra(EXTRA_AMOUNT);
        } else {
            initialAmount = (BigDecimal) savedInstanceState.getSerializable(EXTRA_AMOUNT);
        }
    }

    private void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.toolbar_currency);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        currencyMenuProvider = CurrencyMenuProvider.fromToolbar(toolbar);
        currencyMenuProvider.setSelectClickListener(this::openCurrencyPicker);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void openCurrencyPicker(View view) {
        // The currency picker is shown through the dialog feature looked up from FeatureProvider.
        FeatureProvider.getFeature(this, DialogLauncherProvider.class).launcher().show(this);
    }

    private void bindViews() {
        contentView = findViewById(R.id.content_view);
        progressBar = findViewById(R.id.progress_bar);

        innerTransferContentView = findViewById(R.id.inner_transfer_content_view);
        // The transfer section and the max button stay hidden or disabled until showMaxAmount
        // delivers a wallet.
        innerTransferContentView.setVisibility(View.GONE);

        maxButton = findViewById(R.id.enter_maximum_button);
        maxButton.setEnabled(false);
        maxButton.setOnClickListener(this::onMaxClick);

        TextView nameTextView = findViewById(R.id.coin_name_text_view);
        nameTextView.setText(cryptoName);

        coinSwitcher = findViewById(R.id.coin_switcher_view);
        coinSwitcher.setOnSwitcherListener(this::onAmountChanged);

        acceptButton = findViewById(R.id.accept_button);
        // Accept stays disabled until the presenter reports a valid amount through setAcceptState.
        acceptButton.setEnabled(false);
        acceptButton.setOnClickListener(this::onAcceptClick);
    }

    private void onMaxClick(View view) {
        coinSwitcher.setCoinValue(maxAmount);
    }

    /**
     * Every switcher change is forwarded; the presenter drops equal consecutive amounts before
     * validating.
     */
    private void onAmountChanged(BigDecimal amount) {
        presenter.setAmount(amount);
    }

    private void onAcceptClick(View view) {
        BigDecimal amount = coinSwitcher.getCoinValue();

        // The confirmation screen receives the activity's recipient extra, not the coin code given
        // to the presenter.
        startActivity(ConfirmTransferActivity.createIntent(this, cryptoCode, cryptoName, recipient, amount, BigDecimal.ZERO));
    }

    private void initPresenter() {
        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);

        // Both Retrofit instances share one Gson converter factory and the user HTTP client, and
        // differ only in base URL and service interface.
        GsonConverterFactory converterFactory = GsonConverterFactory.create(networkComponent.getGson());

        WalletApi walletApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getWalletUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(WalletApi.class);

        WalletMarketApi walletMarketApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getMarketUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(WalletMarketApi.class);

        // The same scheduler provider is given to both the repository and the presenter.
        SchedulerProvider schedulers = FeatureProvider.getFeature(this, AppComponent.class).getStorage();

        InnerTransferRepositoryImpl repository = new InnerTransferRepositoryImpl(walletMarketApi, walletApi, getSettings(),
                networkComponent.getRequestRepeater(), schedulers);

        presenter = new InnerTransferPresenter(repository, schedulers);

        // attachView must run here, before onStart calls hideLoading, which binds view method
        // references.
        presenter.attachView(this);

        // The presenter loads the wallet and coin data by the coin code.
        presenter.setRecipient(cryptoCode);
    }

}

/*
 * Shows one wallet's coin and fiat balances and offers three ways to start a send: by typed
 * address, by scanned QR code or by phone contact. onCreate reads the required wallet extra,
 * builds the toolbar and views, and wires a presenter over a Retrofit-backed repository. onStart
 * subscribes through the presenter and onStop unsubscribes, passing along whether the activity is
 * finishing. Presenter callbacks refresh the balances and the toolbar's currency text. A QR scan
 * comes back through onActivityResult and opens the address screen with the scanned text.
 */
package io.totalcoin.feature.wallet.impl.presentation.send.main.view;

import retrofit2.converter.gson.GsonConverterFactory;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.scanner.api.component.ScannerComponent;
import io.totalcoin.feature.wallet.api.component.WalletFeatureProvider;
import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.analytics.WalletAnalytics;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.di.WalletComponent;
import io.totalcoin.feature.wallet.impl.domain.repository.sendcoin.SendCoinRepository;
import io.totalcoin.feature.wallet.impl.domain.repository.sendcoin.SendCoinRepositoryImpl;
import io.totalcoin.feature.wallet.impl.presentation.contacts.view.ContactsActivity;
import io.totalcoin.feature.wallet.impl.presentation.send.address.view.SendCoinViaAddressActivity;
import io.totalcoin.feature.wallet.impl.presentation.send.main.SendCoinContract;
import io.totalcoin.feature.wallet.impl.presentation.send.main.presenter.SendCoinPresenterImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.widgets.currency.CurrencyMenuProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

public class SendCoinActivity extends BaseScreenActivity implements SendCoinContract.SendCoinView {
    /**
     * Intent key for the parcelable wallet; createIntent writes it and readWalletArg reads it
     * back.
     */
    private static final String EXTRA_WALLET = "EXTRA_WALLET";
    /**
     * Request code that onActivityResult matches to recognise the scanner's result.
     */
    private static final int SCANNER_REQUEST_CODE = 18;

    private SendCoinContract.SendCoinPresenter presenter;
    private Wallet wallet;
    private WalletAnalytics component;
    private TextView amountText;
    private TextView fiatAmountText;
    private CurrencyMenuProvider currencyMenuProvider;

    /**
     * The wallet extra packed here is the only source of the wallet field, which onCreate needs.
     */
    public static Intent createIntent(Context context, Wallet wallet) {
        Intent intent = new Intent(context, SendCoinActivity.class);
        intent.putExtra(EXTRA_WALLET, ObjectUtils.requireNonNull(wallet));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_coin);
        // The wallet has to be read before initViews and showAmounts, because both dereference it.
        readWalletArg();
        initToolbar();
        // initViews must run before showAmounts, which writes into the two TextViews it looks up.
        initViews();
        // The presenter is built here so it exists by the time onStart calls it.
        initPresenter();
        // Shows the intent's balances immediately; wallets delivered later by the presenter
        // replace them through showWallet.
        showAmounts(wallet.getBalance(), wallet.getCurrencyAvailableBalance(),
                wallet.getFiatCode());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscriptions are added on every start and cleared in onStop, so each start begins
        // without the previous cycle's subscriptions.
        presenter.hideLoading();
        presenter.checkAddress(wallet.getCoinCode());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing decides whether the presenter also clears repository state, which happens
        // only when the activity is finishing.
        presenter.setLoading(isFinishing());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scanner result that carries data is handled; cancelled scans and other
        // request codes fall through.
        if (requestCode == SCANNER_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra("SCANNER_FEATURE_RESULT");
            // A leading bitcoin: scheme is stripped and the rest is kept as it is; for example,
            // bitcoin:abc becomes abc.
            if (result.matches("^bitcoin:.*"))
                result = result.replaceAll("^bitcoin:", "");

            // The scanned text goes into the argument that onAddressClicked leaves null, so the
            // address screen opens prefilled.
            startActivity(SendCoinViaAddressActivity.createIntent(this, wallet.getCoinCode(), wallet.getCoinName(),
                    wallet.getAddress(), result, null));
        }
    }

    @Override
    public void showMessage(String sessionId) {
        currencyMenuProvider.setCurrencyText(sessionId);
    }

    @Override
    public void showWallet(Wallet wallet) {
        showAmounts(wallet.getBalance(), wallet.getCurrencyAvailableBalance(),
                wallet.getFiatCode());
    }

    @Override
    protected void onInitViews() {
        component = FeatureProvider.getFeatureChecked(this, WalletFeatureProvider.class, WalletComponent.class)
                .getSettings();
    }

    private void readWalletArg() {
        Intent intent = getIntent();
        wallet = (Wallet) IntentUtils.getRequiredParcelableExtra(intent, EXTRA_WALLET);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.toolbar_currency);
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        // currencyMenuProvider is created here and later written by showMessage, so the toolbar
        // has to be set up before the presenter starts emitting.
        currencyMenuProvider = CurrencyMenuProvider.fromToolbar(toolbar);
        currencyMenuProvider.setSelectClickListener(this::onCurrencyClicked);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onCurrencyClicked(View view) {
        // Opens the dialog supplied by the dialog feature.
        FeatureProvider.getFeature(this, DialogLauncherProvider.class).launcher()
                .show(this);
    }

    private void initViews() {
        TextView coinName = findViewById(R.id.coin_name_text_view);
        coinName.setText(wallet.getCoinName());

        amountText = findViewById(R.id.accessible_means_value_text_view);
        fiatAmountText = findViewById(R.id.accessible_means_fiat_value_text_view);

        // Each of the three actions logs an analytics event with the coin code and then navigates.
        findViewById(R.id.address_action_item_view).setOnClickListener(this::onAddressClicked);
        findViewById(R.id.qr_action_item_view).setOnClickListener(this::onQrClicked);
        findViewById(R.id.phone_action_item_view).setOnClickListener(this::onPhoneClicked);
    }

    private void onAddressClicked(View view) {
        component.trackSendByAddress(wallet.getCoinCode());

        // Opens the address screen with no prefilled recipient; only the QR path fills that
        // argument.
        startActivity(SendCoinViaAddressActivity.createIntent(this, wallet.getCoinCode(), wallet.getCoinName(),
                wallet.getAddress(), null, null));
    }

    private void onQrClicked(View view) {
        component.trackSendByQr(wallet.getCoinCode());

        Intent intent = FeatureProvider.getFeature(this, ScannerComponent.class).getNavigator().createIntent(this);
        // The scanner's answer returns through onActivityResult under SCANNER_REQUEST_CODE.
        startActivityForResult(intent, SCANNER_REQUEST_CODE);
    }

    private void onPhoneClicked(View view) {
        component.trackSendByPhone(wallet.getCoinCode());

        startActivity(ContactsActivity.createIntent(this, wallet.getCoinCode(), wallet.getCoinName()));
    }

    /**
     * Builds the presenter's dependencies by hand. A Retrofit WalletApi uses the network feature's
     * Gson, wallet base URL, user HTTP client and the RxJava2 call adapter. A repository is then
     * built over that API, the activity's getSettings() result, the request repeater and the
     * scheduler provider.
     */
    private void initPresenter() {
        NetworkComponent networkApi = FeatureProvider.getFeature(this, NetworkComponent.class);
        GsonConverterFactory factory = GsonConverterFactory.create(networkApi.getGson());
        WalletApi walletApi = new Retrofit.Builder()
                .baseUrl(networkApi.getUrlProducer().getWalletUrl())
                .client(networkApi.getUserHttpClient())
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(WalletApi.class);

        // The same SchedulerProvider is handed to both the repository and the presenter.
        SchedulerProvider storage = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        SendCoinRepository walletRepository = new SendCoinRepositoryImpl(walletApi, getSettings(),
                networkApi.getRequestRepeater(), storage);

        presenter = new SendCoinPresenterImpl(walletRepository, storage);
        // The view is attached at once, so the calls made in onStart can reach this activity.
        presenter.attachView(this);
    }

    private void showAmounts(BigDecimal balance, BigDecimal currencyAvailableBalance, String fiatCode) {
        // The coin line is formatted with the coin code of the wallet field, not of any wallet
        // passed to showWallet.
        amountText.setText(NumberFormatter.formatCoin(balance, wallet.getCoinCode()));
        fiatAmountText.setText(NumberFormatter.formatFiat(currencyAvailableBalance, fiatCode));
    }
}

/*
 * Hosts the OTC section screen and acts as the presenter's view. onInitViews builds the OTC API
 * client, the repository and the presenter and attaches itself, so it must run before onCreate
 * calls loadCurrencies. onCreate then inflates the binding and wires the listeners and the
 * toolbar. onStart and onStop call the presenter's hideLoading and setLoading to start and stop
 * its subscriptions. selectedCrypto defaults to BTC, is set by tab selection and restored state,
 * and is passed to the screens opened from here.
 */
package io.totalcoin.feature.otc.impl.presentation.section.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;

import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.api.OtcFeature;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.analytics.OtcAnalytics;
import io.totalcoin.feature.otc.impl.binding.OtcSectionBinding;
import io.totalcoin.feature.otc.impl.component.OtcComponent;
import io.totalcoin.feature.otc.impl.data.OtcV3Api;
import io.totalcoin.feature.otc.impl.data.cryptocurrencies.SectionRepositoryImpl;
import io.totalcoin.feature.otc.impl.models.OtcCryptoCurrency;
import io.totalcoin.feature.otc.impl.presentation.advertisements.MyAdvertisementsActivity;
import io.totalcoin.feature.otc.impl.presentation.info.TradeInfoActivity;
import io.totalcoin.feature.otc.impl.presentation.offers.view.ChoosePaymentSystemActivity;
import io.totalcoin.feature.otc.impl.presentation.offers.view.HelpMessageActivity;
import io.totalcoin.feature.otc.impl.presentation.section.SectionContract;
import io.totalcoin.feature.otc.impl.presentation.section.a.SectionPresenterImpl;
import io.totalcoin.feature.otc.impl.presentation.settings.SettingsActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.view.DealsActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.payments.view.OtcPaymentSystemsActivity;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BottomNavigationActivity;
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.ui.widgets.currency.CurrencyMenuProvider;

import java.util.List;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class SectionActivity extends BottomNavigationActivity implements SectionContract.SectionView {

    private CurrencyMenuProvider currencyMenu;
    private OtcSectionBinding binding;
    private SectionAdapter bankIconAdapter;
    private SectionContract.SectionPresenter presenter;
    /**
     * Survives recreation through onSaveInstanceState and onRestoreInstanceState under the
     * EXTRA_CRYPTO key, which both sides must share.
     */
    private String selectedCrypto = "BTC";
    private OtcAnalytics analytics;
    /**
     * Kept in a field so showCryptoCurrencies can detach and reattach the same listener while it
     * rebuilds the tabs.
     */
    private TabLayout.OnTabSelectedListener tabListener;

    public static void start(Context context, boolean clearStack) {
        Intent starter = new Intent(context, SectionActivity.class);
        // true starts a new task and clears the existing one; false reuses an instance already on
        // top and removes the activities above it.
        if (clearStack) {
            starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before setupListeners and setupToolbar, which read its views.
        binding = OtcSectionBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();
        setContentView(rootView);

        setupListeners();
        setupToolbar();
        // Needs the presenter from onInitViews; the currency list arrives later through
        // showCryptoCurrencies.
        presenter.loadCurrencies();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        selectedCrypto = BundleUtils.getRequiredString(savedInstanceState, "EXTRA_CRYPTO");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // hideLoading registers the presenter's subscriptions on each start and onStop removes
        // them, so they live only while the screen is started.
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing is true only when the activity is leaving for good, which also makes the
        // presenter clear its caches.
        presenter.setLoading(isFinishing());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("EXTRA_CRYPTO", selectedCrypto);
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        // Stops the shared spinner so that a failed load does not leave it running.
        showRefreshing(false);
    }

    @Override
    public void showRefreshing(boolean show) {
        // Every presenter load toggles this one indicator, so the last call decides its state.
        binding.otcSectionRefreshLayout.setRefreshing(show);
    }

    @Override
    public void showMessage(String message) {
        currencyMenu.setCurrencyText(message);
    }

    @Override
    public void showBankIcons(List<String> bankIcons) {
        bankIconAdapter.setBankIcons(bankIcons);
    }

    @Override
    public void updateBankIcon(int position, String iconUrl) {
        bankIconAdapter.updateBankIcon(position, iconUrl);
    }

    @Override
    public void showCryptoCurrencies(List<OtcCryptoCurrency> cryptoCurrencies) {
        // Removing the listener first keeps removeAllTabs and addTab, which auto-selects the first
        // tab added to an empty layout, from overwriting selectedCrypto and the titles.
        binding.cryptoTabLayout.removeOnTabSelectedListener(tabListener);
        binding.cryptoTabLayout.removeAllTabs();
        for (OtcCryptoCurrency cryptoCurrency : cryptoCurrencies) {
            TabLayout.Tab tab = binding.cryptoTabLayout.newTab();
            tab.setText(cryptoCurrency.getCryptocurrency());
            // The listener reads tab.getTag() back and casts it to String, so the value stored here
            // must be a String.
            tab.setTag(cryptoCurrency.getCryptocurrency());
            binding.cryptoTabLayout.addTab(tab);
            // This is an exact, case-sensitive match; when nothing matches, the auto-selected
            // first tab stays selected while selectedCrypto keeps its old value.
            if (cryptoCurrency.getCryptocurrency().equals(selectedCrypto)) {
                tab.select();
            }
        }
        binding.cryptoTabLayout.addOnTabSelectedListener(tabListener);

        // An empty list hides the title. Otherwise the title is shown with the current code.
        if (cryptoCurrencies.size() > 0) {
            binding.titleTextView.setVisibility(View.VISIBLE);
            // The title uses selectedCrypto, which equals the selected tab only when a tab matched
            // in the loop.
            binding.titleTextView.setText(getString(R.string.otc_trading_title_template, selectedCrypto));
        } else {
            binding.titleTextView.setVisibility(View.GONE);
        }

        updateTitles(selectedCrypto);
    }

    @Override
    public void setNotificationBadge(int count) {
        super.setNotificationBadge(count);
        // Zero or negative counts pass null to the deals view.
        String text = count > 0 ? String.valueOf(count) : null;
        binding.otcDealsView.setNotification(text);
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();

        // Analytics come from the OTC feature component; the network component supplies the base
        // URL, the user HTTP client, the converter and the request repeater.
        analytics = FeatureProvider.getFeatureChecked(this, OtcFeature.class, OtcComponent.class).getSubcomponent();
        NetworkComponent network = FeatureProvider.getFeature(this, NetworkComponent.class);
        Converter.Factory converterFactory = network.getConverterFactory();
        // RxJava2CallAdapterFactory lets OtcV3Api methods return RxJava 2 types, which the
        // repository and presenter chain with schedulers.
        OtcV3Api offersApi = new Retrofit.Builder()
                .baseUrl(network.getUrlProducer().getOtcV3Url())
                .client(network.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OtcV3Api.class);

        SchedulerProvider scheduler = FeatureProvider.getFeature(this, AppComponent.class).getStorage();

        final SectionRepositoryImpl repository = new SectionRepositoryImpl(offersApi, network.getRequestRepeater(), scheduler);

        // The base class supplies the CoinApi and UserApi2 instances, and the repository built
        // here is the source for loadCurrencies.
        presenter = new SectionPresenterImpl(getMoreComponent(), getSettings(), repository, scheduler);
        presenter.attachView(this);
    }

    private void setupListeners() {
        // Pull-to-refresh calls refreshData, which reloads buy and sell offers.
        binding.otcSectionRefreshLayout.setOnRefreshListener(this::refreshData);

        binding.otcDealsView.setOnClickListener(this::onDealsClick);

        binding.otcSectionBuyView.setOnClickListener(this::onBuyClick);
        binding.otcSectionSellView.setOnClickListener(this::onSellClick);

        binding.otcSectionCreateAdView.setOnClickListener(this::onPaymentClick);
        binding.otcMyAdvView.setOnClickListener(this::onAdsClick);
        binding.otcSectionSettingsView.setOnClickListener(this::onSettingsClick);

        // tabs
        tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text updates the button names and the title, and the tag stored by
                // showCryptoCurrencies becomes selectedCrypto.
                CharSequence cryptocurrency = tab.getText();
                if (cryptocurrency != null) {
                    updateTitles(cryptocurrency.toString());
                    binding.titleTextView.setText(getString(R.string.otc_trading_title_template, cryptocurrency.toString()));
                    if (tab.getTag() != null) {
                        selectedCrypto = (String) tab.getTag();
                    }
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        };
        binding.cryptoTabLayout.addOnTabSelectedListener(tabListener);

        ViewHelper.setDrawableLeft(binding.helpBuyTextView, R.drawable.ic_otc_help_gray_vector, R.color.transparent);
        ViewHelper.setDrawableLeft(binding.helpP2pTextView, R.drawable.ic_otc_help_gray_vector, R.color.transparent);

        // Horizontal, non-reversed list for the bank icons sent by the presenter.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        binding.bankIconsRecyclerView.setLayoutManager(layoutManager);
        bankIconAdapter = new SectionAdapter();
        binding.bankIconsRecyclerView.setAdapter(bankIconAdapter);

        binding.helpBuyTextView.setOnClickListener(this::onBuyHelpClick);
        binding.helpP2pTextView.setOnClickListener(this::onP2pHelpClick);
    }

    /**
     * Both calls pass true to force a repository refresh, and each toggles the shared spinner.
     */
    private void refreshData() {
        presenter.loadBuyOffers(true);
        presenter.loadSellOffers(true);
    }

    private void onDealsClick(View view) {
        analytics.trackDealsButtonTap();

        // open deals view
        DealsActivity.start(this);
    }

    private void onBuyClick(View view) {
        analytics.trackBuyButtonTap();
        // BUY and SELL are passed as the type together with selectedCrypto.
        openPaymentSystems("BUY");
    }

    private void onSellClick(View view) {
        analytics.trackSellButtonTap();
        openPaymentSystems("SELL");
    }

    private void onPaymentClick(View view) {
        analytics.trackCreateOfferButtonTap();
        onCreateAdClick();
    }

    private void onAdsClick(View view) {
        // Always passes SELL with selectedCrypto.
        MyAdvertisementsActivity.start(this, "SELL", selectedCrypto);
    }

    private void onSettingsClick(View view) {
        // open settings
        SettingsActivity.start(this);
    }

    private void onBuyHelpClick(View view) {
        HelpMessageActivity.start(this,
                this.getString(R.string.otc_how_to_buy_tip),
                this.getString(R.string.otc_how_to_buy_text)
        );
    }

    private void onP2pHelpClick(View view) {
        HelpMessageActivity.start(this,
                this.getString(R.string.otc_p2p_tip),
                this.getString(R.string.otc_p2p_text)
        );
    }

    private void setupToolbar() {
        binding.toolbar.inflateMenu(R.menu.toolbar_currency);
        currencyMenu = CurrencyMenuProvider.fromToolbar(binding.toolbar);
        currencyMenu.setSelectClickListener(this::onCurrencyMenuClick);
    }

    private void onCurrencyMenuClick(View view) {
        // Calls hide on the dialog launcher taken from the dialog feature.
        FeatureProvider.getFeature(this, DialogLauncherProvider.class).launcher().hide(this);
    }

    private void openPaymentSystems(String type) {
        OtcPaymentSystemsActivity.start(this, type, selectedCrypto);
    }

    private void onCreateAdClick() {
        // The ad limit is checked first, e.g. 10 of 10 ads shows the toast instead. Below the
        // limit, the terms screen opens when the model flag is set, and otherwise the payment
        // system choice opens.
        if (presenter.canAddAdvertisement()) {
            if (getModel().isAdvCreateTermsVisible()) {
                TradeInfoActivity.start(this, selectedCrypto, null);
            } else {
                // create offer
                ChoosePaymentSystemActivity.start(this, selectedCrypto);
            }
        } else {
            showToast(R.string.otc_ad_max_count_achieved);
        }
    }

    private void updateTitles(String cryptocurrency) {
        // Both button names use the given code, which can be the tab text rather than
        // selectedCrypto.
        binding.otcSectionBuyView.setName(getString(R.string.otc_buy_btc, cryptocurrency));
        binding.otcSectionSellView.setName(getString(R.string.otc_sell_btc, cryptocurrency));
    }

    @Override
    protected int getLayoutId() {
        return 1;
    }
}

/*
 * Hosts the add-wallet screen. It builds the presenter and its repository by hand from the network
 * and app components, passes in the wallet codes received through the launch Intent, and shows the
 * presenter's currency list in a RecyclerView. onStart calls presenter.hideLoading to subscribe,
 * and onStop calls presenter.setLoading with isFinishing, so subscriptions are dropped on each
 * stop and the repository is disposed only when the screen is going away. Tapping a currency asks
 * the presenter to add it, and each Wallet delivered to showWallet is returned to the caller as
 * the activity result and closes the screen.
 */
package io.totalcoin.feature.wallet.impl.presentation.addwallet.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.wallet.api.component.WalletFeatureProvider;
import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.analytics.WalletAnalytics;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.di.WalletComponent;
import io.totalcoin.feature.wallet.impl.models.WalletCurrency;
import io.totalcoin.feature.wallet.impl.presentation.addwallet.AddWalletContract;
import io.totalcoin.feature.wallet.impl.presentation.addwallet.presenter.AddWalletPresenterImpl;
import io.totalcoin.feature.wallet.impl.repository.wallet.AddWalletRepository;
import io.totalcoin.feature.wallet.impl.repository.wallet.AddWalletRepositoryImpl;
import io.totalcoin.lib.core.base.analytics.api.AnalyticsTracker;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.lib.core.ui.listener.DebouncedItemClickListener;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Allows user to pick a wallet and create a wallet.
 */
public class AddWalletActivity extends BaseScreenActivity implements AddWalletContract.View {
    /**
     * Key for the codes the caller already has wallets for; it is written in createIntent and read
     * back in initPresenter.
     */
    private static final String EXTRA_WALLET_CODES = "EXTRA_WALLET_CODES";

    private RecyclerView walletsRecyclerView;

    private AddWalletContract.Presenter presenter;

    private RendererAdapter adapter;

    private WalletAnalytics walletFeature;
    private AnalyticsTracker analytics;

    /**
     * Copies walletCodes into an ArrayList because putStringArrayListExtra takes that type;
     * initPresenter passes the value it reads back through requireNonNull.
     */
    public static Intent createIntent(Context context, List<String> walletCodes) {
        Intent intent = new Intent(context, AddWalletActivity.class);
        intent.putStringArrayListExtra(EXTRA_WALLET_CODES, new ArrayList<>(walletCodes));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_wallet);

        // The presenter must exist before setupAdapter, whose click listener calls it, and before
        // onStart, which calls hideLoading.
        initPresenter();

        setupToolbar();
        // The adapter is created first so that setupRecycler can attach it.
        setupAdapter();
        setupRecycler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Subscriptions are cleared on every stop and recreated in the next onStart; the
        // repository itself is disposed only while the activity is finishing, not on a
        // configuration change or when it is merely backgrounded.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void setLoading(boolean loading) {
        // The list becomes INVISIBLE rather than GONE, so it keeps its layout space while the
        // progress bar shows.
        findViewById(R.id.progress_bar).setVisibility(loading ? View.VISIBLE : View.GONE);
        walletsRecyclerView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void showWallets(List<WalletCurrency> walletCurrencies) {
        // Wraps each currency in a CoinItem, the item type that CoinAdapter renders.
        List coinList = new ArrayList(walletCurrencies.size());
        coinList.addAll(CollectionUtils.mapList(walletCurrencies, CoinAdapter.CoinItem::new));
        adapter.replaceItems(coinList);
    }

    @Override
    public void showWallet(Wallet wallet) {
        // Reports the creation to both trackers, then returns the wallet under
        // ADD_WALLET_FEATURE_RESULT with RESULT_OK and finishes.
        walletFeature.trackCreate(wallet.getCoinCode());
        analytics.onWalletCreated(wallet.getCoinCode());
        Intent resultIntent = new Intent();
        resultIntent.putExtra("ADD_WALLET_FEATURE_RESULT", wallet);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onInitViews() {
        // Sets the two trackers that showWallet later uses.
        walletFeature = FeatureProvider.getFeatureChecked(this,
                WalletFeatureProvider.class,
                WalletComponent.class)
                .getSettings();

        analytics = FeatureProvider.getFeature(this, AppComponent.class).getAnalyticsApi();
    }

    private void initPresenter() {
        NetworkComponent networkFeature = FeatureProvider.getFeature(this, NetworkComponent.class);
        GsonConverterFactory converterFactory = GsonConverterFactory.create(networkFeature.getGson());

        // Builds a WalletApi against the wallet base URL, with the user's HTTP client, the shared
        // Gson for JSON, and the RxJava2 call adapter so that calls return Rx types.
        WalletApi walletApi = new Retrofit.Builder()
                .baseUrl(networkFeature.getUrlProducer().getWalletUrl())
                .client(networkFeature.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(WalletApi.class);

        // The same scheduler provider goes to both the repository and the presenter.
        SchedulerProvider schedulers = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        AddWalletRepository addWalletRepository = new AddWalletRepositoryImpl(
                walletApi, getSettings(), networkFeature.getRequestRepeater(), schedulers);

        presenter = new AddWalletPresenterImpl(addWalletRepository, schedulers);
        presenter.attachView(this);

        // Null if the activity was started without the extra that createIntent sets;
        // requireNonNull is applied before the value reaches the presenter.
        List<String> walletCurrencies = getIntent().getStringArrayListExtra(EXTRA_WALLET_CODES);
        presenter.setCurrencies(ObjectUtils.requireNonNull(walletCurrencies));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void setupAdapter() {
        adapter = new RendererAdapter();
        adapter.registerRenderer(new CoinAdapter(this, new WalletItemClickListener()));
    }

    private void setupRecycler() {
        walletsRecyclerView = findViewById(R.id.wallets_recycler_view);
        walletsRecyclerView.setAdapter(adapter);
        walletsRecyclerView.addItemDecoration(new WalletListDividerDecoration(this));
    }

    /**
     * Forwards the tapped currency's code to presenter.addWallet.
     */
    private class WalletItemClickListener extends DebouncedItemClickListener<WalletCurrency> {
        @Override
        public void onItemClickDebounced(WalletCurrency walletCurrency, int position) {
            presenter.addWallet(walletCurrency.getCode());
        }
    }
}

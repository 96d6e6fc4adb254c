/*
 * Hosts the market screen. It builds widgets, the adapter and the presenter in onCreate, then
 * forwards lifecycle events to the presenter. onStart subscribes and loads, onResume and onPause
 * clear repository selection, and onStop cancels subscriptions. As the MarketView it routes
 * presenter output to the adapter, the balance card, the toolbar currency menu and the swipe
 * layout. The presenter's repository is assembled here from two Retrofit services that share one
 * HTTP client and one Gson converter. Taps navigate to coin details, the portfolio, notification
 * creation, currency settings or a hint dialog.
 */
package io.totalcoin.feature.exchange.impl.presentation.market.view;

import androidx.core.content.ContextCompat;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.Retrofit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.totalcoin.feature.exchange.api.ExchangeFeature;
import io.totalcoin.feature.coin.api.provider.CoinProvider;
import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.exchange.impl.R;
import io.totalcoin.feature.exchange.impl.analytics.ExchangeAnalytics;
import io.totalcoin.feature.exchange.impl.component.ExchangeComponent;
import io.totalcoin.feature.exchange.impl.data.ExchangeBrokerApi;
import io.totalcoin.feature.exchange.impl.data.ExchangeMarketApi;
import io.totalcoin.feature.exchange.impl.repository.ExchangeRepository;
import io.totalcoin.feature.exchange.impl.repository.ExchangeRepositoryImpl;
import io.totalcoin.feature.exchange.impl.presentation.market.MarketContract;
import io.totalcoin.feature.exchange.impl.presentation.market.presenter.MarketPresenterImpl;
import io.totalcoin.feature.exchange.impl.presentation.market.view.adapter.DividerDecoration;
import io.totalcoin.feature.exchange.impl.presentation.market.view.adapter.MarketAdapter;
import io.totalcoin.feature.exchange.impl.presentation.market.view.swipe.SwipeButton;
import io.totalcoin.feature.exchange.impl.presentation.notifications.create.view.CreateNotificationActivity;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.portfolio.component.PortfolioComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Summary;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.ui.dialog.BottomNavigationActivity;
import io.totalcoin.lib.core.ui.dialog.HintDialogFragment;
import io.totalcoin.lib.core.ui.listener.DebouncedClickListener;
import io.totalcoin.lib.core.ui.listener.DebouncedItemClickListener;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.currency.CurrencyMenuProvider;

import java.util.Collections;
import java.util.List;

public class MarketActivity extends BottomNavigationActivity
        implements MarketContract.MarketView {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private MarketBalanceView balanceView;
    private ImageButton helpButton;

    private MarketAdapter adapter;
    private CurrencyMenuProvider currencyMenu;
    private MarketContract.Presenter presenter;

    /**
     * Filled in onInitViews and read only by onBalanceClick.
     */
    private ExchangeAnalytics analytics;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.market_recycler_view);
        balanceView = (MarketBalanceView) findViewById(R.id.balance_view);
        helpButton = (ImageButton) findViewById(R.id.help_button);

        // onConfirm must run before initRecycler because it creates the adapter that initRecycler
        // installs. initPresenter runs last, after every widget the view callbacks touch is
        // assigned.
        onLogout();
        onConfirm();
        initRecycler();
        initClickListeners();
        initPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // hideLoading is what subscribes and starts loading, so each start re-subscribes after
        // onStop has cleared everything.
        presenter.hideLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing is true only when the activity is being closed for good. The repository is
        // disposed in that case, while an ordinary stop just drops subscriptions.
        presenter.setLoading(isFinishing());
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 20 is the request code CoinClickListener passes to startActivityForResult, so an OK
        // result from the coin screen opens the portfolio.
        if (requestCode == 20 && RESULT_OK == resultCode) {
            openPortfolio();
        }
    }

    @Override
    public void showLoading(boolean show) {
        balanceView.setLoadingVisible(show);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        swipeRefresh.setRefreshing(refreshing);
    }

    @Override
    public void showCoin(Crypto data) {
        // Replaces a single coin row; showCoins below replaces the whole list.
        adapter.updateItem(data);
    }

    @Override
    public void showCoins(List<Crypto> data) {
        adapter.setItems(data);
    }

    @Override
    public void showBalance(Summary balance) {
        balanceView.setBalance(balance);
    }

    @Override
    public void showCurrency(String currencyName) {
        currencyMenu.setCurrencyText(currencyName);
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();

        // onBalanceClick reads analytics, so this must have run before the balance card can
        // be tapped.
        analytics = FeatureProvider.getFeatureChecked(this, ExchangeFeature.class,  ExchangeComponent.class).getAnalytics();
    }

    /**
     * Inflates the currency menu into the toolbar and keeps its provider. showCurrency needs it,
     * and that first happens after onStart subscribes.
     */
    private void onLogout() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.toolbar_currency);
        currencyMenu = CurrencyMenuProvider.fromToolbar(toolbar);
        // Tapping the currency selector opens the dialog launcher from openSettings.
        currencyMenu.setSelectClickListener(this::openSettings);
    }

    private void openSettings(View view) {
        FeatureProvider
                .getFeature(this, DialogLauncherProvider.class)
                .launcher()
                .show(this);
    }

    private void onConfirm() {
        // The adapter receives the debounced click listener; it must exist before initRecycler and
        // before any showCoin or showCoins call.
        adapter = new MarketAdapter(new CoinClickListener());
    }

    private void initRecycler() {
        swipeRefresh.setOnRefreshListener(this::onRefresh);
        swipeRefresh.setColorSchemeResources(R.color.app_color_accent);

        // Item animations are disabled and a divider decoration is added before the adapter is
        // attached.
        ViewUtils.disableItemAnimations(recyclerView);
        recyclerView.addItemDecoration(new DividerDecoration(this));
        recyclerView.setAdapter(adapter);
        // The static field is set only around the constructor call and cleared right after. This
        // works only while createButtons is called during construction, and the static field never
        // keeps this activity afterwards.
        MarketSwipeCallback.activity = this;
        new MarketSwipeCallback(recyclerView);
        MarketSwipeCallback.activity = null;
    }

    private void onRefresh() {
        // Pull-to-refresh passes force true to both loads, unlike the false used from hideLoading
        // on start.
        presenter.loadMarkets(true);
        presenter.loadBalance(true);
    }

    /**
     * The debounced listener opens the coin screen with the coin's code and name. It expects a
     * result under request code 20, which onActivityResult handles.
     */
    private class CoinClickListener extends DebouncedItemClickListener<Crypto> {
        @Override
        public void onItemClickDebounced(Crypto item, int position) {
            CoinProvider coins = FeatureProvider
                    .getFeature(MarketActivity.this, CoinProvider.class);

            Intent intent = coins.getIntentFactory()
                            .createIntent(MarketActivity.this, item.getCode(), item.getName());
            startActivityForResult(intent, 20);
        }
    }

    private void initClickListeners() {
        // Only the balance card click is debounced; the help button uses a plain listener.
        balanceView.setOnClickListener(new DebouncedClickListener(this::onBalanceClick));
        helpButton.setOnClickListener(this::onHelpClick);
    }

    private void onBalanceClick(View view) {
        // Reads analytics, which onInitViews sets.
        analytics.trackPortfolioTap();
        openPortfolio();
    }

    private void onHelpClick(View view) {
        HintDialogFragment.show(this,
                getString(R.string.market_hint_dialog_title),
                getString(R.string.market_hint_dialog_value));
    }

    private void initPresenter() {
        AppComponent app = FeatureProvider.getFeature(this, AppComponent.class);
        NetworkComponent network = FeatureProvider.getFeature(this, NetworkComponent.class);

        // One Gson converter instance is shared by both Retrofit builders.
        GsonConverterFactory converter = GsonConverterFactory.create(network.getGson());

        // The market API targets the market URL and the broker API below targets the account URL.
        // Both use the user HTTP client and the RxJava2 call adapter, so their methods can return
        // Rx types.
        ExchangeMarketApi marketApi = new Retrofit.Builder()
                .baseUrl(network.getUrlProducer().getMarketUrl())
                .client(network.getUserHttpClient())
                .addConverterFactory(converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ExchangeMarketApi.class);

        ExchangeBrokerApi brokerApi = new Retrofit.Builder()
                .baseUrl(network.getUrlProducer().getAccountUrl())
                .client(network.getUserHttpClient())
                .addConverterFactory(converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ExchangeBrokerApi.class);

        // The repository combines both APIs with the request repeater, settings and app storage;
        // the presenter is its only holder here.
        ExchangeRepository exchangeService = new ExchangeRepositoryImpl(marketApi, brokerApi, getOtcComponent(),
                network.getRequestRepeater(), getSettings(), app.getStorage());

        // attachView runs here in onCreate, so the view is set before onStart calls hideLoading.
        presenter = new MarketPresenterImpl(exchangeService, app.getStorage());
        presenter.attachView(this);
    }

    /**
     * Package-private so MarketSwipeCallback.createButtons can call it. It returns one notify
     * button whose handler receives the swiped row's adapter position.
     */
    final List<SwipeButton> createMenuItems() {
        return Collections.singletonList(
                new SwipeButton(getString(R.string.market_notify),
                        ContextCompat.getDrawable(this, R.drawable.ic_action_notify),
                        ContextCompat.getColor(this, R.color.notification), 0, this::onNotifyClick));
    }

    private void onNotifyClick(int position) {
        // The position comes from the swipe button and indexes the adapter's current items.
        Crypto coin = adapter.getItem(position);
        CreateNotificationActivity.start(this, coin);
    }

    /**
     * Reached both from a balance card tap and from an OK result of the coin screen.
     */
    private void openPortfolio() {
        FeatureProvider
                .getFeature(this, PortfolioComponent.class)
                .getLauncher()
                .launch(this);
    }

    @Override
    protected int getLayoutId() {
        return 2;
    }
}

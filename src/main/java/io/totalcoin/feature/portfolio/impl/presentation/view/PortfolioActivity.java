/*
 * Shows the portfolio screen. onCreate finds the views, builds a Retrofit API, a repository and a
 * presenter, and attaches itself as the view. From then on the lifecycle drives the presenter:
 * streams are subscribed on start, coin storage is observed while resumed, and subscriptions are
 * cleared on stop. Portfolio data fills an adapter and a balance card, and coin updates replace
 * single rows. A notification intent can carry a coin symbol whose detail screen opens once the
 * list has items. Tapping a non-BTC row opens that screen for result, and an OK result forces a
 * reload.
 */
package io.totalcoin.feature.portfolio.impl.presentation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.totalcoin.feature.coin.api.provider.CoinProvider;
import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.portfolio.impl.R;
import io.totalcoin.feature.portfolio.impl.data.PortfolioBrokerApi;
import io.totalcoin.feature.portfolio.impl.presentation.PortfolioContract;
import io.totalcoin.feature.portfolio.impl.presentation.presenter.PortfolioPresenter;
import io.totalcoin.feature.portfolio.impl.repository.PortfolioRepositoryImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;
import io.totalcoin.lib.core.base.data.pojo.Summary;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.ui.listener.DebouncedItemClickListener;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.dialog.HintDialogFragment;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.currency.CurrencyMenuProvider;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shows portfolio to user
 */
public class PortfolioActivity extends BaseScreenActivity
        implements PortfolioContract.View2 {

    //
    // Views
    // -----

    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private WalletPortfolioBalanceView balanceView;
    private View hintView;
    private ImageButton closeHintButton;

    //
    // Fields
    // ------

    private String pendingSymbol;

    private PortfolioAdapter adapter;
    private PortfolioContract.Presenter mPresenter;
    private CurrencyMenuProvider mCurrencyMenuProvider;

    /**
     * When false, the next onStart skips its non-forced load once and resets the flag to true;
     * onActivityResult sets it to false after it has forced a reload itself.
     */
    private boolean loadOnStart = true;

    //
    // Static
    // ------

    public static void start(Context context) {
        // The intent carries no extras, so handleIntent finds no notification in it.
        final Intent i = new Intent(context, PortfolioActivity.class);
        context.startActivity(i);
    }

    //
    // Lifecycle
    // ---------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolio);

        // Initializes views
        toolbar = findViewById(R.id.toolbar);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        balanceView = findViewById(R.id.balance_view);
        hintView = findViewById(R.id.hint_view);
        closeHintButton = findViewById(R.id.close_hint_image_button);

        // Prepares UI
        setupToolbar();
        setupRecyclerView();
        setupBalanceView();
        // These calls come after view setup because handleIntent reads the adapter, and later
        // presenter callbacks use the views and currency menu created above.
        initPresenter();

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent on an existing instance is handled as in onCreate; getIntent is not
        // replaced, since setIntent is never called.
        handleIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Streams are subscribed on every start and cleared in onStop, so view callbacks arrive
        // only between the two.
        mPresenter.hideLoading();
        if (loadOnStart) {
            // A non-forced load: the repository skips the network if it already holds a portfolio.
            mPresenter.loadPortfolio(false);
        } else {
            loadOnStart = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing is true only when the screen is closing, so only then are the repository's
        // requests disposed too; an ordinary stop drops only the view subscriptions.
        mPresenter.setLoading(isFinishing());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // CoinClickListener passes 20 when it opens the coin screen, so only an OK result from
        // there forces a fresh portfolio and suppresses the next non-forced load.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            loadOnStart = false;
            mPresenter.loadPortfolio(true);
        }
    }

    //
    // PortfolioContract.View2
    // -----------------------

    @Override
    public void setRefreshing(boolean refreshing) {
        swipeRefresh.setRefreshing(refreshing);
    }

    @Override
    public void showPortfolio(Summary portfolio) {
        // Items arrive already filtered to positive balances and sorted by the presenter.
        adapter.setItems(portfolio.getItems());
        balanceView.setBalance(portfolio);
        // The card starts GONE in setupBalanceView and becomes visible with the first portfolio.
        if (!balanceView.isShown()) {
            balanceView.setVisibility(View.VISIBLE);
        }
        // check if we need to open coin portfolio
        if (pendingSymbol != null) {
            openPendingCoin();
        }
    }

    @Override
    public void updateCoin(Asset coin) {
        // will update value
        adapter.updateItem(coin);
    }

    @Override
    public void showError(String error) {
        // Receives the presenter's quote currency stream and shows each value as the toolbar
        // currency text.
        mCurrencyMenuProvider.setCurrencyText(error);
    }

    //
    // Implementation
    // --------------

    private void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.vector_toolbar_arrow_back);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        // The menu is cleared before inflating, so only the currency menu is present.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.toolbar_currency);

        mCurrencyMenuProvider = CurrencyMenuProvider.fromToolbar(toolbar);
        mCurrencyMenuProvider.setSelectClickListener(this::onCurrencyMenuClick);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void onCurrencyMenuClick(View view) {
        FeatureProvider.getFeature(this, DialogLauncherProvider.class)
                .launcher().show(this);
    }

    private void setupRecyclerView() {
        // Pulling to refresh forces a network load even when a portfolio is cached.
        swipeRefresh.setOnRefreshListener(this::reload);
        adapter = new PortfolioAdapter(new CoinClickListener());
        ViewUtils.disableItemAnimations(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new PortfolioDividerDecoration(this));
    }

    private void reload() {
        mPresenter.loadPortfolio(true);
    }

    private void setupBalanceView() {
        balanceView.setOnActionListener(new WalletPortfolioBalanceView.BalanceActionListener() {
            @Override
            public void onHintRequested() {
                HintDialogFragment.show(PortfolioActivity.this,
                        getString(R.string.wallet_portfolio_hint_dialog_title),
                        getString(R.string.wallet_portfolio_hint_dialog_value));
            }

            @Override
            public void onSecondaryHelpRequested() {

            }
        });
        balanceView.setVisibility(View.GONE);
        // Visibility comes from the model's stored flag, which onHintCloseClick sets to false when
        // the hint is closed.
        hintView.setVisibility(getModel().isWalletPortfolioHintVisible()
                ? View.VISIBLE
                : View.GONE);
        closeHintButton.setOnClickListener(this::onHintCloseClick);
    }

    private void onHintCloseClick(View view) {
        hintView.setVisibility(View.GONE);
        getModel().setWalletPortfolioHintVisible(false);
        refresh();
    }

    private void initPresenter() {
        //noinspection ConstantConditions
        final NetworkComponent network = FeatureProvider
                .getFeature(this, NetworkComponent.class);
        final GsonConverterFactory converterFactory = GsonConverterFactory.create(network.getGson());
        final RxJava2CallAdapterFactory ca = RxJava2CallAdapterFactory.create();

        // The API is built per activity from the network feature's broker (account) URL, user HTTP client and
        // Gson.
        final PortfolioBrokerApi api = new Retrofit.Builder()
                .baseUrl(network.getUrlProducer().getAccountUrl())
                .client(network.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(ca).build()
                .create(PortfolioBrokerApi.class);

        // The scheduler provider comes from the app component's getStorage, and the repository and
        // the presenter share it.
        final SchedulerProvider schedulers = FeatureProvider
                .getFeature(this, AppComponent.class).getStorage();

        // The order follows the repository constructor: the OTC component serves as the coin data
        // source and the settings as the user API.
        final PortfolioRepositoryImpl repository = new PortfolioRepositoryImpl(api,
                getOtcComponent(),
                network.getRequestRepeater(),
                getSettings(),
                schedulers
        );

        mPresenter = new PortfolioPresenter(repository, schedulers);
        // Attaching in onCreate makes the view available before onStart calls hideLoading.
        mPresenter.attachView(this);
    }

    //
    // Launcher
    // --------

    private void handleIntent(Intent intent) {
        final NotificationModel notification = intent.
                getParcelableExtra("action_push");
        // Only notifications with status "broker" carry a coin to open; any other intent leaves
        // pendingSymbol untouched.
        if (notification != null
                && notification.getStatus().equals("broker")) {
            pendingSymbol = notification.getRequestCurrency();
            // A BTC symbol never opens coin details, matching CoinClickListener. With an empty
            // list the symbol is kept for showPortfolio to open.
            final boolean currencyIsBtc = pendingSymbol.equalsIgnoreCase("BTC");
            if (currencyIsBtc) {
                pendingSymbol = null;
            } else if (adapter.getItemCount() > 0) {
                // Items are shown already, as can happen through onNewIntent, so the coin screen
                // opens right away.
                openPendingCoin();
            }
        }
    }

    private void openPendingCoin() {
        // Codes are matched case-insensitively against the current adapter items, and only the
        // first match is opened.
        final List<Asset> asset = CollectionUtils.filter(
                adapter.getItems(), this::matchesPendingSymbol);
        if (asset.size() > 0) {
            final Asset item = asset.get(0);
            // open coin details screen
            final CoinProvider coinProvider = FeatureProvider.getFeature(this, CoinProvider.class);
            final Intent intent = coinProvider.getIntentFactory().createIntent(
                    this, item.getCoinCode(), item.getCoinName());
            // Started without a request code, so returning from it never triggers
            // onActivityResult's forced reload.
            startActivity(intent);
        }
        // reset coin reference since we opened/tried it
        pendingSymbol = null;
    }

    private boolean matchesPendingSymbol(final Asset i) {
        // Callers reach this only with pendingSymbol set: showPortfolio checks it, and
        // handleIntent has just called a method on it.
        return pendingSymbol.equalsIgnoreCase(i.getCoinCode());
    }

    /**
     * Click listener for portfolio item
     */
    private class CoinClickListener extends DebouncedItemClickListener<Asset> {
        @Override
        public void onItemClickDebounced(Asset item, int position) {
            final String coinCode = item.getCoinCode();
            // Taps on BTC rows, in any letter case, are ignored.
            if (!coinCode.equalsIgnoreCase("BTC")) {
                final CoinProvider mCoinFeature = FeatureProvider
                        .getFeature(PortfolioActivity.this, CoinProvider.class);
                final Intent i = mCoinFeature.getIntentFactory().createIntent(
                        PortfolioActivity.this,
                        item.getCoinCode(),
                        item.getCoinName());
                // onActivityResult checks request code 20, so an OK result from this screen forces
                // a reload.
                startActivityForResult(i, 20);
            }
        }
    }
}

/*
 * Hosts the wallet history screen for one coin code passed as an intent extra. onCreate reads the
 * code, binds the toolbar, list and swipe-refresh, registers the row renderers, and builds the
 * presenter on a Retrofit wallet API and repository. onStart and onStop then call the presenter's
 * hideLoading and setLoading to start and stop its subscriptions. The presenter pushes title, rows
 * and refresh state back through the View methods, while swipe-to-refresh and the Next row call
 * into it. The transaction renderer is registered on the first showTitle.
 */
package io.totalcoin.feature.wallet.impl.presentation.history.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.wallet.api.component.WalletFeatureProvider;
import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.wallethistory.WalletHistoryRepositoryImpl;
import io.totalcoin.feature.wallet.impl.models.HistoryTransaction;
import io.totalcoin.feature.wallet.impl.presentation.history.HistoryContract;
import io.totalcoin.feature.wallet.impl.presentation.history.presenter.HistoryPresenter;
import io.totalcoin.feature.wallet.impl.presentation.history.view.adapter.CryptoNameAdapter;
import io.totalcoin.feature.wallet.impl.presentation.history.view.adapter.DividerAdapter;
import io.totalcoin.feature.wallet.impl.presentation.history.view.adapter.HistoryAdapter;
import io.totalcoin.feature.wallet.impl.presentation.history.view.adapter.NextAdapter;
import io.totalcoin.feature.wallet.impl.presentation.history.view.adapter.TimestampAdapter;
import io.totalcoin.feature.wallet.impl.presentation.transaction.view.TransactionDialog;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.adapter.RenderableItemDiffCallback;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HistoryActivity extends BaseScreenActivity implements HistoryContract.View
{
    private static final String EXTRA_CRYPTO_CODE = "EXTRA_CRYPTO_CODE";

    private RendererAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private RenderableItemDiffCallback diffCallback;
    /**
     * Current coin code; replaced by onNewIntent and passed to each transaction dialog.
     */
    private String cryptoCode;
    private HistoryContract.Presenter presenter;
     /**
      * Set once the transaction renderer is registered. Each transaction dialog uses the latest
      * title shown.
      */
     boolean dialogShown = false;
    private String title;


    /**
     * Puts the code into the extra that readCryptoCode and onNewIntent read.
     */
    public static void start(Context context, String cryptoCode)
    {
        Intent intent = new Intent(context, HistoryActivity.class);
        intent.putExtra(EXTRA_CRYPTO_CODE, cryptoCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // readCryptoCode must precede setupPresenter, whose constructor rejects a null code.
        // setupAdapter must also come first, because showTitle registers into the adapter.
        readCryptoCode();
        setupToolbar();
        setupViews();
        setupAdapter();
        setupPresenter();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Starts the presenter's subscriptions each time the screen becomes visible.
        presenter.hideLoading();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Clears them on every stop; the presenter ignores the finishing flag.
        presenter.setLoading(isFinishing());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        cryptoCode = IntentUtils.getRequiredStringExtra(intent, EXTRA_CRYPTO_CODE);
        // The same presenter is kept; only the code it filters wallets by changes.
        presenter.setCryptoCode(this.cryptoCode);
    }

    @Override
    public void showRefreshing(boolean refreshing)
    {
        swipeRefresh.setRefreshing(refreshing);
    }

    @Override
    public void showItems(List<RenderableItem> items)
    {
        // Rows are replaced through the diff callback rather than a full reset.
        adapter.setItemsWithDiff(items, diffCallback);
    }

    @Override
    public void showTitle(String title) {
        this.title = title;
        // Keeps the transaction renderer from being registered twice when the wallet stream emits
        // again. The presenter calls showTitle before its first loadHistory with a wallet, so
        // transaction rows never reach the adapter before this renderer.
        if(!dialogShown) {
            HistoryAdapter transactionAdapter = new HistoryAdapter(this,
                    (item, position) -> this.openTransaction(this.title, item, position),
                    HistoryAdapter.TransactionRow.LAYOUT_ID);
            adapter.registerRenderer(transactionAdapter);
            dialogShown = true;
        }

    }

    /**
     * The position argument is unused; the dialog gets the current coin code.
     */
    private void openTransaction(String title, HistoryTransaction transaction, int position) {
        TransactionDialog.show(this, transaction, this.cryptoCode, title);
    }

    @Override
    public void onBackPressed()
    {
        // When this screen is the root of its task, default back would close the task, so
        // navigation goes to the wallet feature's launcher instead.
        if(isTaskRoot())
            FeatureProvider.getFeature(this, WalletFeatureProvider.class)
                    .getLauncher().open(this, true);
        else
            super.onBackPressed();
    }

    private void readCryptoCode()
    {
        Intent intent = getIntent();
        cryptoCode = IntentUtils.getRequiredStringExtra(intent, EXTRA_CRYPTO_CODE);
    }

    private void setupToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onToolbarNavClick);
        toolbar.setNavigationIcon(R.drawable.vector_toolbar_arrow_back);
    }

    private void onToolbarNavClick(View v)
    {
        onBackPressed();
    }

    private void setupViews()
    {
        recyclerView = findViewById(R.id.history_recycle_view);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        // A pull forces a reload of the first page; the cached list is replaced once it arrives.
        swipeRefresh.setOnRefreshListener(this::onRefresh);
    }

    private void onRefresh()
    {
        presenter.loadHistory(true);
    }

    private void setupAdapter()
    {
        diffCallback = new RenderableItemDiffCallback();

        CryptoNameAdapter cryptoNameAdapter = new CryptoNameAdapter(CryptoNameAdapter.CryptoNameRow.layoutRes, this);
        TimestampAdapter timestampAdapter = new TimestampAdapter(TimestampAdapter.TimestampRow.layoutRes, this);
        DividerAdapter dividerAdapter = new DividerAdapter(DividerAdapter.DividerRow.layoutRes, this);
        // Its click listener pages the presenter; the other renderers take no callbacks.
        NextAdapter nextAdapter = new NextAdapter(this, this::onLoadMoreClicked, NextAdapter.NextRow.layoutRes);

        adapter = new RendererAdapter();
        adapter.registerRenderer(cryptoNameAdapter);
        adapter.registerRenderer(timestampAdapter);
        adapter.registerRenderer(dividerAdapter);
        adapter.registerRenderer(nextAdapter);
        recyclerView.setAdapter(adapter);

        ViewUtils.disableItemAnimations(recyclerView);
    }

    /**
     * Both arguments are ignored; NextAdapter passes a null item.
     */
    private void onLoadMoreClicked(Void aVoid, int i)
    {
        presenter.loadMore();
    }

    private void setupPresenter()
    {
        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);
        GsonConverterFactory converterFactory = GsonConverterFactory.create(networkComponent.getGson());
        // Builds a wallet API client on the network component's wallet URL and user HTTP client,
        // parsing JSON with its Gson instance and returning RxJava 2 types.
        WalletApi api = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getWalletUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(WalletApi.class);
        // The same SchedulerProvider serves both the repository and the presenter.
        SchedulerProvider scheduler = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        WalletHistoryRepositoryImpl repository = new WalletHistoryRepositoryImpl(api, getSettings(), networkComponent.getRequestRepeater(), scheduler);
        this.presenter = new HistoryPresenter(this.cryptoCode, repository, scheduler);
        // Attached here, before onStart calls hideLoading, so presenter callbacks always find a
        // view.
        presenter.attachView(this);
    }
}

/*
 * Runs the wallet dashboard screen: a list driven by WalletsAdapter, a toolbar currency selector
 * and pull-to-refresh. onInitViews fetches the wallet component, attaches this activity to the
 * presenter and gets the support component. onCreate then builds the toolbar, adapter and
 * recycler, in that order. The presenter sends data back through the WalletPresenter callbacks.
 * Some of these post to the recycler so that adapter changes run on the main thread. Card swipes,
 * action taps and address taps arrive in CardListener, which updates the adapter and the presenter
 * or starts the matching screen. Each lifecycle step forwards one call to the presenter.
 */
package io.totalcoin.feature.wallet.impl.presentation.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.more.routing.MoreRouterProvider;
import io.totalcoin.feature.support.api.Support;
import io.totalcoin.feature.support.api.provider.SupportSource;
import io.totalcoin.feature.wallet.api.component.WalletFeatureProvider;
import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.analytics.WalletAnalytics;
import io.totalcoin.feature.wallet.impl.di.WalletComponent;
import io.totalcoin.feature.wallet.impl.models.Money;
import io.totalcoin.feature.wallet.impl.presentation.addwallet.view.AddWalletActivity;
import io.totalcoin.feature.wallet.impl.presentation.exchange.view.FastExchangeActivity;
import io.totalcoin.feature.wallet.impl.presentation.history.view.HistoryActivity;
import io.totalcoin.feature.wallet.impl.presentation.main.WalletContract;
import io.totalcoin.feature.wallet.impl.presentation.main.addtwofa.AddTwoFaProposalDialogFragment;
import io.totalcoin.feature.wallet.impl.presentation.main.view.support.WalletItems;
import io.totalcoin.feature.wallet.impl.presentation.main.view.support.WalletListener;
import io.totalcoin.feature.wallet.impl.presentation.main.view.support.WalletsAdapter;
import io.totalcoin.feature.wallet.impl.presentation.send.main.view.SendCoinActivity;
import io.totalcoin.feature.wallet.impl.presentation.share.view.ShareAddressActivity;
import io.totalcoin.feature.wallet.impl.presentation.walletsettings.WalletSettingsActivity;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.ui.dialog.BottomNavigationActivity;
import io.totalcoin.lib.core.ui.util.ClipboardUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.currency.CurrencyMenuProvider;

import java.util.List;

public class WalletMainActivity extends BottomNavigationActivity implements WalletContract.WalletPresenter, AddTwoFaProposalDialogFragment.AddTwoFaListener {

    private RecyclerView recyclerView;
    private WalletsAdapter adapter;
    private WalletContract.WalletView presenter;

    private CurrencyMenuProvider currencyMenu;
    private WalletAnalytics analytics;
    private SwipeRefreshLayout refreshLayout;
    private Support feedComponent;

    public static Intent createIntent(Context context, boolean isFromLogin) {
        Intent intent = new Intent(context, WalletMainActivity.class);
        // Coming from login, NEW_TASK with CLEAR_TASK empties the back stack so Back cannot return
        // to the login screen. Otherwise CLEAR_TOP with SINGLE_TOP reuses an existing dashboard in
        // the task and drops the screens above it, rather than stacking a second dashboard.
        if (isFromLogin)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        else
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_main);

        // The order matters. setupToolbar creates currencyMenu, which showMessage needs.
        // setupCardsAdapter must create the adapter before setupRecycler hands it to the
        // RecyclerView.
        setupToolbar();
        setupCardsAdapter();
        setupRecycler();

        // feedComponent is assigned in onInitViews, so that method must already have run by this
        // point or this call throws NullPointerException.
        feedComponent.initialize(getApplication());
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.hideLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.clearTransactions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.loadMore();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing() is true only when the activity is being closed for good, so the presenter
        // can tell a final stop from the screen merely going to the background.
        presenter.setLoading(isFinishing());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 19 is the request code used when opening the add-wallet screen
        if (requestCode == 19) {
            // A cancelled result, or one with no Wallet parcelable under
            // ADD_WALLET_FEATURE_RESULT, leaves the list as it is. Only a returned wallet forces a
            // refresh.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Wallet addWalletFeatureResult = data.getParcelableExtra("ADD_WALLET_FEATURE_RESULT");

                if (addWalletFeatureResult != null) {
                    presenter.refreshWallets(true);
                }
            }
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        refreshLayout.setRefreshing(isRefreshing);
    }

    @Override
    public void showMessage(String message) {
        // Presenter messages appear as the toolbar currency label, not as a toast or dialog.
        currencyMenu.setCurrencyText(message);
    }

    @Override
    public void showTransactions(List<Wallet> wallets, boolean showAdd) {
        // showAdd is passed through to the adapter, which decides whether the add-wallet card
        // follows the wallet cards.
        adapter.setWallets(wallets, showAdd);
    }

    private void showSummary(Crypto summary) {
        adapter.updateBalance(summary.getCode(), summary.getBid(), summary.getConversionCurrency());
    }

    @Override
    public void showBalance(final Crypto summary) {
        // View.post queues the update on the main thread behind pending layout work, so the
        // presenter may call this from a background thread.
        recyclerView.post(() -> showSummary(summary));
    }

    private void updateWalletItem(String walletGuid, Money money) {
        adapter.updateWallet(recyclerView, walletGuid, money);
    }

    @Override
    public void updateTransaction(final String walletGuid, final Money money) {
        // Posted for the same reason as showBalance: the adapter needs the recycler, and the
        // update must run on the main thread.
        recyclerView.post(() -> updateWalletItem(walletGuid, money));
    }

    @Override
    public void onLogout() {
        // Shows the two-factor proposal dialog; when the user confirms, the dialog calls back into
        // onConfirm below.
        AddTwoFaProposalDialogFragment.show(this);
    }

    @Override
    public void addTransaction(String walletGuid, Money money) {
        // Unlike showBalance, this touches the adapter directly without posting, so callers must
        // already be on the main thread.
        adapter.updateBalance(walletGuid, money.getValue(), money.getCode());
    }

    // AddTwoFaListener START

    @Override
    public void onConfirm() {
        // The More screen's router is looked up through the feature registry at tap time rather
        // than held as a field.
        FeatureProvider.getFeature(this, MoreRouterProvider.class).getRouter().openMore(this);
    }

    // AddTwoFaListener END

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        // getFeatureChecked looks the component up under WalletFeatureProvider and returns it as
        // WalletComponent. Both the analytics and the presenter come from this one component.
        WalletComponent component = FeatureProvider.getFeatureChecked(this, WalletFeatureProvider.class, WalletComponent.class);
        analytics = component.getSettings();

        presenter = component.getMainPresenter();
        presenter.attachView(this);

        feedComponent = FeatureProvider.getFeature(this, SupportSource.class).getSupport();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar navigation icon behaves exactly like the system Back button.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        toolbar.inflateMenu(R.menu.toolbar_currency);

        currencyMenu = CurrencyMenuProvider.fromToolbar(toolbar);
        // The currency selector opens whichever dialog the DialogLauncherProvider feature
        // supplies, with this activity as host.
        currencyMenu.setSelectClickListener(this::onCurrencyClick);
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    private void onCurrencyClick(View v) {
        FeatureProvider.getFeature(this, DialogLauncherProvider.class)
                .launcher()
                .show(this);
    }

    private void setupCardsAdapter() {
        adapter = new WalletsAdapter();
        // All card-level events from the registered renderers go to one CardListener. The default
        // items fill the list until the presenter delivers real wallets.
        adapter.registerRenderers(WalletItems.createMainItems(this, new CardListener()));

        adapter.replaceItems(WalletItems.createDefaultItems(this));
    }

    private void setupRecycler() {
        recyclerView = findViewById(R.id.wallet_dashboard_recycler_view);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        ViewUtils.disableItemAnimations(recyclerView);

        recyclerView.setAdapter(adapter);

        // Pull-to-refresh asks the presenter for a refresh, with the same true flag used after a
        // wallet is added.
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    private void onRefresh() {
        presenter.refreshWallets(true);
    }

    private class CardListener implements WalletListener {
        @Override
        public void onWalletUpdated(Wallet wallet, boolean isDragged) {
            // Binding the card waits for the recycler's queue, but the presenter is told about the
            // wallet straight away. isDragged is not used here, so a drag and a programmatic
            // selection act the same.
            recyclerView.post(() -> bindWalletCard(wallet));

            presenter.showWallet(wallet);
        }

        private void bindWalletCard(Wallet wallet) {
            adapter.setWalletItem(wallet);
            // true together with the wallet's coin code selects the action set for that coin;
            // clearWalletCard below reverses this with false and an empty code.
            adapter.updateActions(WalletMainActivity.this, true, wallet.getCoinCode());
            adapter.showActionItems(recyclerView);
        }

        @Override
        public void onWalletSelected(Wallet wallet) {
            startActivity(ShareAddressActivity.createIntent(WalletMainActivity.this, wallet));
        }

        @Override
        public void onRefresh() {
            // The existing coin codes go to the add-wallet screen. Request code 19 ties its result
            // to onActivityResult, which refreshes when a wallet comes back.
            startActivityForResult(AddWalletActivity.createIntent(WalletMainActivity.this, adapter.getCoinCodes()), 19);
        }

        @Override
        public void onSendClicked() {
            // WalletCardsAdapter calls this when the snapped card is not a wallet, such as the add
            // card. Clearing the selection hides the action row until a wallet card is snapped
            // again.
            recyclerView.post(this::clearWalletCard);
        }

        private void clearWalletCard() {
            adapter.setWalletItem(null);
            adapter.hideActionItems(recyclerView);
            adapter.updateActions(WalletMainActivity.this, false, "");
        }

        @Override
        public void onCurrencySelected(String coinCode) {
            // The value is the address or XRP tag tapped in WalletAddressAdapter. It is copied as
            // is, and the toast repeats it using the common_copied_mask string.
            ClipboardUtils.copyToClipboard(WalletMainActivity.this, coinCode);
            showToast(getString(R.string.common_copied_mask, coinCode));
        }

        @Override
        public void onActionSelected(int actionId) {
            // The selected wallet is the card currently snapped in the cards row. If none is
            // snapped, the tap is ignored. Action ids 0 to 3 map to receive, send, exchange and
            // history; any other id throws, so the action items must be built with exactly these
            // ids.
            Wallet wallet = adapter.getSelectedWallet(recyclerView);
            if (wallet != null) {
                switch (actionId) {
                    case 0:
                        analytics.trackGetButtonTap(wallet.getFiatCode());
                        startActivity(ShareAddressActivity.createIntent(WalletMainActivity.this, wallet));
                        break;
                    case 1:
                        analytics.trackSendButtonTap(wallet.getFiatCode());
                        startActivity(SendCoinActivity.createIntent(WalletMainActivity.this, wallet));
                        break;
                    case 2:
                        FastExchangeActivity.start(WalletMainActivity.this, wallet.getCoinCode());
                        break;
                    case 3:
                        HistoryActivity.start(WalletMainActivity.this, wallet.getCoinCode());
                        break;
                    default:
                        throw new IllegalStateException("Unexpected behavior");
                }
            }
        }

        @Override
        public void onHistoryClicked() {
            WalletSettingsActivity.start(WalletMainActivity.this);
        }
    }
}

/*
 * Drives the wallet presenters, built the way their activities build them, against real base,
 * network and data components and the backend stub. setUp starts the stub and builds the
 * components. It then signs the ALICE login in on the stub's state and stores the returned tokens
 * in the user session. Each test attaches a recording view, which keeps the last value each
 * callback received. It then polls with StandInApp.await, which idles the main looper until a
 * condition holds or fails the test. The api helper builds Retrofit services on the network
 * component's user client and Gson, the same way for every presenter.
 */
package io.totalcoin.feature.wallet.impl;

import static io.totalcoin.feature.wallet.impl.StandInApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.subscribers.TestSubscriber;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.network.impl.di.DaggerNetworkComponent;
import io.totalcoin.feature.otc.di.DaggerOtcComponent;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.data.WalletUserApi;
import io.totalcoin.feature.wallet.impl.data.twofa.TwoFaProposalRepositoryImpl;
import io.totalcoin.feature.wallet.impl.di.WalletModuleFactory;
import io.totalcoin.feature.wallet.impl.models.BlockchainTransaction;
import io.totalcoin.feature.wallet.impl.models.HistoryTransaction;
import io.totalcoin.feature.wallet.impl.models.Money;
import io.totalcoin.feature.wallet.impl.models.WalletCurrency;
import io.totalcoin.feature.wallet.impl.presentation.addwallet.AddWalletContract;
import io.totalcoin.feature.wallet.impl.presentation.addwallet.presenter.AddWalletPresenterImpl;
import io.totalcoin.feature.wallet.impl.presentation.history.HistoryContract;
import io.totalcoin.feature.wallet.impl.presentation.history.presenter.HistoryPresenter;
import io.totalcoin.feature.wallet.impl.presentation.history.view.HistoryActivity;
import io.totalcoin.feature.wallet.impl.presentation.history.view.adapter.HistoryAdapter;
import io.totalcoin.feature.wallet.impl.presentation.history.view.adapter.TimestampAdapter;
import io.totalcoin.feature.wallet.impl.presentation.main.WalletContract;
import io.totalcoin.feature.wallet.impl.presentation.transaction.TransactionContract;
import io.totalcoin.feature.wallet.impl.presentation.transaction.presenter.TransactionPresenterImpl;
import io.totalcoin.feature.wallet.impl.presentation.transaction.view.TransactionDialog;
import io.totalcoin.feature.wallet.impl.repository.wallet.AddWalletRepositoryImpl;
import io.totalcoin.feature.wallet.impl.transaction.TransactionRepositoryImpl;
import io.totalcoin.feature.wallet.impl.twofa.TwoFaProposalManagerImpl;
import io.totalcoin.feature.wallet.impl.wallethistory.WalletHistoryRepositoryImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.di.ComponentProvider;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.remote.config.NoUpdates;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.analytics.event.AnalyticsEvent;
import io.totalcoin.feature.wallet.impl.presentation.main.view.WalletMainActivity;
import io.totalcoin.feature.wallet.impl.di2.WalletComponentHolder;
import io.totalcoin.feature.wallet.impl.di.WalletComponent;
import io.totalcoin.stub.backend.BackendState;
import io.totalcoin.stub.backend.BackendStub;
import io.totalcoin.stub.backend.CoinMarketRoutes;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The wallet screens' presenters as their activities build them, over the real base, network and
 * data components, against the backend stand-in (signed in as the seeded user alice).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WalletScreensTest {

    private static final String ALICE = "+15550000001";

    private AppComponent app;
    private NetworkComponent network;
    private CoinRepository data;
    /**
     * This is the data component's coin socket under its UserApi2 type. It is the same object
     * setUp configures and the presenters receive.
     */
    private UserApi2 settings;

    @Before
    public void setUp() {
        // The stub starts before any component is built, so its seeded users, wallets and history
        // exist when the login below runs.
        BackendStub.start();
        app = new ComponentProvider(null, RuntimeEnvironment.getApplication(), 286, "4.8.0", new NoUpdates()).get();
        network = DaggerNetworkComponent.builder().appComponent(app).build();
        data = DaggerOtcComponent.builder().setCoreComponent(app).setNetworkComponent(network).build();
        // The login goes straight to the stub's state rather than over HTTP. Saving the returned
        // tokens in the user session is what makes the components see a signed-in user.
        BackendState.Session session = BackendStub.state().login(ALICE, "Secret123", null);
        app.getUserSession().saveValues(ALICE, session.authToken, session.sessionToken);
        settings = data.getCoinSocket();
        settings.setEnabled(true);
        // The main-screen test expects "USD" back as the display currency.
        settings.setQuoteCurrency("USD");
    }

    @Test
    public void mainScreenShowsWalletsInStoredOrderRateAndTwoFaProposal() {
        // The stored order is BTC 3, ETH 2, USDT 1, and the expected list is USDT, ETH, BTC, so
        // wallets are listed by ascending order value.
        BackendStub.state().walletOrders.put(ALICE, settings(3, 2, 1));
        MainView view = new MainView();
        // The presenter gets the same pieces the module would inject. It is typed as the
        // contract's view interface and paired with the recording MainView.
        WalletContract.WalletView presenter = WalletModuleFactory.proxyProvideMainPresenter(network.getUrlProducer(),
                network.getUserHttpClient(), network.getGson(), app.getStorage(), network.getRequestRepeater(),
                settings, data.getCoinDataSource(), app.getDeviceInfo());
        presenter.attachView(view);
        presenter.hideLoading();

        // All three parts arrive separately, so the wait covers them together; proposals counts
        // onLogout calls on MainView.
        await(() -> view.wallets != null && view.currency != null && view.proposals > 0);
        assertEquals(Arrays.asList("USDT", "ETH", "BTC"), codes(view.wallets));
        // four coins can hold a wallet, alice has three: the add card is shown
        assertTrue(view.more);
        assertEquals("USD", view.currency);
        // alice's wallet: 0.5 BTC of which 0.1 is locked, at 40000 USD
        Wallet btc = view.wallets.get(2);
        // compareTo ignores scale, so 0.40 and 0.4 match where equals would not. The balance 0.4
        // is 0.5 minus the 0.1 locked.
        assertEquals(0, new BigDecimal("0.4").compareTo(btc.getBalance()));
        // 0.5 × 40000 = 20000, so the currency balance counts the locked part as well (0.4 × 40000
        // would give 16000).
        assertEquals(0, new BigDecimal("20000").compareTo(btc.getCurrencyBalance()));

        presenter.showWallet(btc);
        await(() -> view.rate != null);
        assertEquals("BTC", view.rate.getCode());
        // The expected bid is 40000 scaled by the stub's BID constant.
        assertEquals(0, new BigDecimal("40000").multiply(CoinMarketRoutes.BID).compareTo(view.rate.getBid()));
    }

    @Test
    public void addWalletOffersMissingCoinsAndCreatesOne() {
        AddView view = new AddView();
        AddWalletPresenterImpl presenter = new AddWalletPresenterImpl(new AddWalletRepositoryImpl(
                api(WalletApi.class, network.getUrlProducer().getWalletUrl()), settings, network.getRequestRepeater(),
                app.getStorage()), app.getStorage());
        presenter.attachView(view);
        // These are the wallets already held, with "btc" in lower case. Only XRP is offered
        // afterwards, so the comparison with the four coins ignores case.
        presenter.setCurrencies(Arrays.asList("btc", "ETH", "USDT"));
        presenter.hideLoading();
        await(() -> view.coins != null);
        assertEquals(1, view.coins.size());
        assertEquals("XRP", view.coins.get(0).getCode());

        presenter.addWallet("XRP");
        await(() -> view.created != null);
        assertEquals("XRP", view.created.getCoinCode());
        // The stub's address for the new wallet carries a "?dt=" part, and the stub's state now
        // holds an XRP wallet.
        assertTrue(view.created.getAddress().contains("?dt="));
        assertTrue(BackendStub.state().wallet(ALICE).containsKey("XRP"));

        // BTC already exists, so a failure is expected. AddView records it instead of throwing,
        // and the wait only checks that it arrived.
        presenter.addWallet("BTC");
        await(() -> view.error != null);
    }

    @Test
    public void historyGroupsByDayAcrossYearsAndOpensTransactionDetails() {
        // tx-1 and tx-0 fall on the same day of year a year apart, tx-3 on tx-2's day
        JsonObject last = BackendStub.state().walletHistory.get(1).deepCopy();
        last.addProperty("transactionNumber", "tx-3");
        // This is one hour (3,600,000 ms) after the copied entry.
        last.addProperty("createdAt", BackendStub.state().walletHistory.get(1).get("createdAt").getAsLong() + 3600_000L);
        JsonObject yearBefore = BackendStub.state().walletHistory.get(0).deepCopy();
        yearBefore.addProperty("transactionNumber", "tx-0");
        // The long literals keep 365 × 86,400,000 = 31,536,000,000 ms from overflowing int
        // arithmetic.
        yearBefore.addProperty("createdAt", BackendStub.state().walletHistory.get(0).get("createdAt").getAsLong() - 365L * 86400_000L);
        // The copies come from deepCopy, so the seeded entries stay unchanged. The stub now
        // returns four entries: the two seeded plus tx-3 and tx-0.
        BackendStub.state().walletHistory.add(last);
        BackendStub.state().walletHistory.add(yearBefore);

        HistoryView view = new HistoryView();
        HistoryPresenter presenter = new HistoryPresenter("btc", new WalletHistoryRepositoryImpl(
                api(WalletApi.class, network.getUrlProducer().getWalletUrl()), settings, network.getRequestRepeater(),
                app.getStorage()), app.getStorage());
        presenter.attachView(view);
        presenter.hideLoading();
        // The wait requires exactly four transaction rows, so it only passes once the list
        // includes the added entries.
        await(() -> view.items != null && count(view.items, HistoryAdapter.TransactionRow.class) == 4);
        assertEquals("Bitcoin", view.title);
        // days: tx-3 and tx-2 share one; tx-1 the day before; tx-0 a year before tx-1
        assertEquals(3, count(view.items, TimestampAdapter.TimestampRow.class));
        // h-1 came to the address the stand-in gives alice: its row reads Received
        HistoryAdapter rows = new HistoryAdapter(RuntimeEnvironment.getApplication(), (t, i) -> { }, HistoryAdapter.TransactionRow.LAYOUT_ID);
        RecyclerView.ViewHolder row = rows.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        for (RenderableItem item : view.items) {
            // Only the row titled h-1 is bound. The position passed is 0 whatever the row's place
            // in the list.
            if (item instanceof HistoryAdapter.TransactionRow && "h-1".equals(item.getTitle())) rows.bindViewHolder(item, row, 0);
        }
        assertEquals("Received", ((TextView) row.itemView.findViewById(R.id.history_transaction_status)).getText().toString());

        DetailsView details = new DetailsView();
        TransactionPresenterImpl transaction = new TransactionPresenterImpl(new TransactionRepositoryImpl(
                api(WalletApi.class, network.getUrlProducer().getWalletUrl()), settings, network.getRequestRepeater(),
                app.getStorage()), app.getStorage());
        transaction.attachView(details);
        // The entry is parsed with the network component's Gson into the model the screen uses.
        transaction.setTransaction(network.getGson().fromJson(BackendStub.state().walletHistory.get(0), HistoryTransaction.class));
        transaction.hideLoading();
        transaction.loadStatus("BTC");
        await(() -> details.transaction != null);
        // Six is the confirmation count the stub reports for this transaction.
        assertEquals(6, details.transaction.getConfirmations());

        // the transaction sheet labels the id and the confirmations
        HistoryActivity host = Robolectric.buildActivity(HistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HistoryActivity.class).putExtra("EXTRA_CRYPTO_CODE", "btc")).setup().get();
        TransactionDialog.show(host, network.getGson().fromJson(BackendStub.state().walletHistory.get(0), HistoryTransaction.class), "BTC", "Bitcoin");
        // Idling lets the dialog show before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Transaction ID", ((TextView) sheet.findViewById(R.id.transaction_id_text)).getText().toString());
        assertEquals("Confirmations", ((TextView) sheet.findViewById(R.id.transaction_confirm_text)).getText().toString());
    }

    @Test
    public void featureHolderGivesOneLauncherOpeningTheWalletAndTheAnalytics() {
        List<String> events = new ArrayList<>();
        AnalyticsTracker tracker = new AnalyticsTracker() {
            @Override public void track(String name) { events.add(name); }
            @Override public void track(AnalyticsEvent event) {
                // Events with parameters are recorded as the name followed by the first
                // parameter's value, e.g. "tc_wallet_tap_get_button" + "BTC".
                events.add(event.getName() + event.getParams().first().getValue());
            }
        };
        AnalyticsProvider analytics = () -> tracker;
        Map<Class<?>, Object> features = new HashMap<>();
        features.put(AnalyticsProvider.class, analytics);
        features.put(AppComponent.class, app);
        features.put(CoinRepository.class, data);
        features.put(NetworkComponent.class, network);
        // Keys missing from the map give null, because casting null succeeds.
        WalletComponentHolder holder = new WalletComponentHolder(new FeatureResolver() {
            @Override public <T> T getFeature(Class<T> key) { return key.cast(features.get(key)); }
        });
        WalletComponent wallet = (WalletComponent) holder.get();
        // Two calls to get give the same launcher, and the component gives the same main presenter
        // on each call.
        assertSame(wallet.getLauncher(), holder.get().getLauncher());
        assertSame(wallet.getMainPresenter(), wallet.getMainPresenter());

        Application context = RuntimeEnvironment.getApplication();
        wallet.getLauncher().open(context, true);
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(WalletMainActivity.class.getName(), intent.getComponent().getClassName());
        // Opening with true sets exactly NEW_TASK and CLEAR_TASK and no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());

        wallet.getSettings().trackGetButtonTap("BTC");
        wallet.getSettings().trackShare();
        // The list shows both the names and the order of the two tracked events.
        assertEquals(Arrays.asList("tc_wallet_tap_get_buttonBTC", "share"), events);
    }

    @Test
    public void twoFaProposalShowsWhileTwoFaIsOffUnlessSnoozedThisWeek() {
        TwoFaProposalManagerImpl manager = new TwoFaProposalManagerImpl(app.getDeviceInfo(), new TwoFaProposalRepositoryImpl(
                api(WalletUserApi.class, network.getUrlProducer().getAuthUserUrl()), network.getRequestRepeater(), app.getStorage()));
        // The subscriber attaches before the first observeSettings. Each awaitCount waits for a
        // running total of values, which is why the indices checked are 1, 3, 4 and 5.
        TestSubscriber<Boolean> shown = manager.needToShowProposal().test();
        manager.observeSettings();
        shown.awaitCount(2);
        assertEquals(Boolean.TRUE, shown.values().get(1));

        manager.snoozeProposal();
        manager.observeSettings();
        // The snooze step adds two values, bringing the total from 2 to 4, and the latest one is
        // false.
        shown.awaitCount(4);
        assertEquals(Boolean.FALSE, shown.values().get(3));

        // Eight days ago is past the week-long snooze, so the proposal shows again.
        app.getDeviceInfo().getPreferences().setLast2faProposalShownTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));
        manager.observeSettings();
        shown.awaitCount(5);
        assertEquals(Boolean.TRUE, shown.values().get(4));

        // Turning 2FA on in the stub's user record hides the proposal on the next settings read.
        BackendStub.state().user(ALICE).tfaEnable = true;
        manager.observeSettings();
        shown.awaitCount(6);
        assertEquals(Boolean.FALSE, shown.values().get(5));
    }

    // ---- helpers

    private <T> T api(Class<T> type, String url) {
        // The RxJava2 adapter lets the service methods return Rx types, and Gson parses bodies
        // like the rest of the app.
        return new Retrofit.Builder().baseUrl(url).client(network.getUserHttpClient())
                .addConverterFactory(GsonConverterFactory.create(network.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(type);
    }

    /**
     * Builds a stored settings document whose walletOrder maps each coin code to its order value
     * for the ALICE login.
     */
    private static JsonObject settings(int btc, int eth, int usdt) {
        JsonObject order = new JsonObject();
        order.addProperty("BTC", btc);
        order.addProperty("ETH", eth);
        order.addProperty("USDT", usdt);
        JsonObject data = new JsonObject();
        data.add("walletOrder", order);
        JsonObject settings = new JsonObject();
        settings.addProperty("login", ALICE);
        settings.addProperty("updateDate", 1L);
        settings.add("data", data);
        return settings;
    }

    private static List<String> codes(List<Wallet> wallets) {
        List<String> codes = new ArrayList<>();
        for (Wallet wallet : wallets) codes.add(wallet.getCoinCode());
        return codes;
    }

    /**
     * Counts the items of the given row class, for example 4 transaction rows and 3 timestamp rows
     * in the history test.
     */
    private static int count(List<RenderableItem> items, Class<?> type) {
        int count = 0;
        for (RenderableItem item : items) if (type.isInstance(item)) count++;
        return count;
    }


    /**
     * Records the main presenter's callbacks: showBalance stores the rate, showMessage the
     * currency, showTransactions the list and its more flag, and onLogout counts proposals. Any
     * error call throws AssertionError instead of being recorded.
     */
    private static class MainView implements WalletContract.WalletPresenter {
        List<Wallet> wallets;
        boolean more;
        String currency;
        Crypto rate;
        int proposals;

        @Override public void showBalance(Crypto balance) { rate = balance; }
        @Override public void showMessage(String message) { currency = message; }
        @Override public void updateTransaction(String walletCoinCode, Money coinMoney) { }
        @Override public void showTransactions(List<Wallet> transactions, boolean more) { wallets = transactions; this.more = more; }
        @Override public void setRefreshing(boolean refreshing) { }
        @Override public void onLogout() { proposals++; }
        @Override public void addTransaction(String walletCoinCode, Money coinMoney) { }
        @Override public void onError(Throwable error) { throw new AssertionError(error); }
    }

    /**
     * Unlike the other views, errors are stored here, because the add-wallet test expects one for
     * the duplicate BTC.
     */
    private static class AddView implements AddWalletContract.View {
        List<WalletCurrency> coins;
        Wallet created;
        Throwable error;

        @Override public void showWallets(List<WalletCurrency> wallets) { coins = wallets; }
        @Override public void showWallet(Wallet wallet) { created = wallet; }
        @Override public void setLoading(boolean isLoading) { }
        @Override public void onError(Throwable error) { this.error = error; }
    }

    /**
     * Keeps the last title and item list, which mixes transaction rows and timestamp rows.
     */
    private static class HistoryView implements HistoryContract.View {
        String title;
        List<RenderableItem> items;

        @Override public void showTitle(String title) { this.title = title; }
        @Override public void showItems(List<RenderableItem> items) { this.items = items; }
        @Override public void showRefreshing(boolean refreshing) { }
        @Override public void onError(Throwable error) { throw new AssertionError(error); }
    }

    /**
     * Keeps the last blockchain status passed to showConfirmations.
     */
    private static class DetailsView implements TransactionContract.View {
        BlockchainTransaction transaction;

        @Override public void setLoading(boolean isLoading) { }
        @Override public void showConfirmations(BlockchainTransaction transactions) { transaction = transactions; }
        @Override public void onError(Throwable error) { throw new AssertionError(error); }
    }
}

/*
 * Tests the data component that DaggerOtcComponent builds from the base app component and a
 * network component, against the backend stub. setUp starts the stub and builds both components
 * with an update config the tests can change, whose version and update type the level test alters
 * between start calls. The tests cover market-socket prices, the cached current user, the rating
 * in user settings, the unread notice count, user refresh and logout, currency settings and update
 * levels, the notification subject, and RxFilterBase waiting for the enabled flag.
 */
package io.totalcoin.feature.otc.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.subscribers.TestSubscriber;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.api.ConnectionApi;
import io.totalcoin.feature.coins.api.ExchangeApi;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.coins.datasource.CoinDataSource;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.impl.di.DaggerNetworkComponent;
import io.totalcoin.feature.otc.repository.RxFilterBase;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.di.ComponentProvider;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.stub.backend.BackendState;
import io.totalcoin.stub.backend.BackendStub;

/** The app-wide data component as AppModule builds it (over the base and network components), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DataComponentTest {

    private static final String ALICE = "+15550000001";
    /**
     * Version code given to ComponentProvider; the level test sets the remote version and update
     * type above or equal to it.
     */
    private static final int VERSION_CODE = 286;

    /**
     * The same instance is handed to the component, so field changes are seen by the next start.
     */
    private final UpdateConfig updates = new UpdateConfig();
    private AppComponent app;
    private CoinRepository data;

    @Before
    public void setUp() {
        BackendStub.start();
        app = new ComponentProvider(null, RuntimeEnvironment.getApplication(), VERSION_CODE, "4.8.0", updates).get();
        data = DaggerOtcComponent.builder()
                .setCoreComponent(app)
                .setNetworkComponent(DaggerNetworkComponent.builder().appComponent(app).build())
                .build();
    }

    @Test
    public void pricesArriveFromTheMarketSocketAndStopOnDisconnect() throws Exception {
        CoinDataSource prices = data.getCoinDataSource();
        TestSubscriber<Crypto> coins = prices.observeCoins().test();
        prices.subscribe(Collections.singleton("btc"));
        prices.connect();

        // Waits up to 15000 ms, polling every 10 ms, for two prices.
        coins.awaitCount(2, io.reactivex.observers.BaseTestConsumer.TestWaitStrategy.SLEEP_10MS, 15000);
        Crypto btc = coins.values().get(0);
        assertEquals("BTC", btc.getCode());
        assertEquals("USD", btc.getConversionCurrency());
        // the seeded BTC/USD rate is 40000; the ask is 0.5% above it
        assertEquals(0, new BigDecimal("40200").compareTo(btc.getAsk()));

        // A 300 ms pause lets values already in flight arrive; after that the count must not
        // change for a further second.
        prices.disconnect();
        Thread.sleep(300);
        int received = coins.valueCount();
        Thread.sleep(1000);
        assertEquals(received, coins.valueCount());
    }

    @Test
    public void currentUserIsKeptUntilARefreshIsForced() {
        signIn();
        CoinApi otc = data.getCoinApi();
        // Nothing is emitted before a refresh; the first non-forced refresh loads the nickname, a
        // second non-forced one after the stub changes adds nothing, and only the forced refresh
        // emits the new name, giving exactly two values.
        TestSubscriber<String> nicknames = otc.observeCurrentUser().map(user -> user.getNickname()).test();
        assertEquals(0, nicknames.valueCount());

        otc.refreshCurrentUser(false).blockingAwait();
        BackendStub.state().user(ALICE).nickname = "alice2";
        otc.refreshCurrentUser(false).blockingAwait();
        otc.refreshCurrentUser(true).blockingAwait();

        nicknames.assertValues("alice", "alice2");
    }

    @Test
    public void ratingIsKeptInTheUserSettings() {
        signIn();
        ExchangeApi rating = data.getExchangeApi();
        // Rating 4 is stored with a last-rate time; cancelRating sets the rating back to 0 and the
        // time to null.
        rating.rate(4).blockingAwait();
        assertEquals(4, rating.observeRating().blockingGet().getRating());
        assertNotNull(rating.observeRating().blockingGet().getLastRateTime());

        rating.cancelRating().blockingAwait();
        assertEquals(0, rating.observeRating().blockingGet().getRating());
        assertNull(rating.observeRating().blockingGet().getLastRateTime());
    }

    @Test
    public void unreadNoticeCountFollowsTheServer() {
        signIn();
        ConnectionApi notices = data.getConnectionApi();
        notices.connect().blockingAwait();
        int before = notices.getConnectionCount().blockingFirst();
        // Only the notice for the signed-in login counts; the one for the other login must not, so
        // the count rises by exactly one.
        BackendStub.state().addNotice(ALICE, "Hello", "For Alice");
        BackendStub.state().addNotice("+15550000002", "Hello", "For Bob");
        notices.connect().blockingAwait();
        assertEquals(before + 1, (int) notices.getConnectionCount().blockingFirst());
    }

    @Test
    public void userArrivesOnRefreshAndLogoutEndsTheSession() {
        signIn();
        TwoFactorApi user = data.getTwoFactorApi();
        // getUser emits nothing until refreshUser; after logout the session token is "" and a new
        // subscription to getUser emits nothing.
        TestObserver<User> loaded = user.getUser().test();
        loaded.assertNoValues();
        user.refreshUser().blockingAwait();
        loaded.awaitTerminalEvent(5, TimeUnit.SECONDS);
        assertEquals(ALICE, loaded.values().get(0).getLogin());

        user.logout().blockingAwait();
        assertEquals("", app.getUserSession().getThirdValue());
        user.getUser().test().assertNoValues();
    }

    @Test
    public void currencySettingsFollowEnabledCodesAndRemoteUpdateLevels() throws Exception {
        UserApi2 settings = data.getCoinSocket();
        // The enabled codes override each currency's own flag: USD and EUR, created enabled, come
        // back disabled, and RUB, created disabled, comes back enabled.
        settings.setCurrencies(Arrays.asList(currency("USD", true), currency("EUR", true), currency("RUB", false)));
        settings.setEnabledCodes(Collections.singleton("RUB"));
        List<PreferenceCurrency> list = settings.getCurrenciesFlow().blockingFirst();
        assertFalse(list.get(0).isEnabled());
        assertFalse(list.get(1).isEnabled());
        assertTrue(list.get(2).isEnabled());

        // A remote version above VERSION_CODE gives level 2; equal version with a higher update
        // type gives 1; both equal gives 0, and each level is awaited before the config changes
        // for the next start.
        TestSubscriber<Integer> levels = settings.getLevelFlow().test();
        updates.version = VERSION_CODE + 1;
        settings.start();
        levels.awaitCount(1);
        updates.version = VERSION_CODE;
        updates.updateType = VERSION_CODE + 1;
        settings.start();
        levels.awaitCount(2);
        updates.updateType = VERSION_CODE;
        settings.start();
        levels.awaitCount(3);
        levels.assertValues(2, 1, 0);
    }

    @Test
    public void settingsSubjectPassesOnlyLaterNotifications() {
        // The subject does not replay: a value set before subscribing is not delivered, only the
        // later one.
        NotificationModel before = new NotificationModel();
        NotificationModel after = new NotificationModel();
        data.getSettingsApi().setUser(before);
        TestSubscriber<NotificationModel> pushes = data.getSettingsApi().observeUser().test();
        data.getSettingsApi().setUser(after);
        pushes.assertValues(after);
    }

    @Test
    public void filtersWaitForTheEnabledFlag() {
        UserApi2 settings = data.getCoinSocket();
        Gate gate = new Gate(settings);
        // The gated single holds its value while enabled is false and emits once it becomes true,
        // within five seconds.
        TestObserver<String> single = gate.single(Single.just("data")).test();
        settings.setEnabled(false);
        single.assertNoValues();
        settings.setEnabled(true);
        single.awaitTerminalEvent(5, TimeUnit.SECONDS);
        single.assertValue("data");
    }

    private void signIn() {
        BackendState.Session session = BackendStub.state().login(ALICE, "Secret123", null);
        app.getUserSession().saveValues(ALICE, session.authToken, session.sessionToken);
    }

    /**
     * Builds a PreferenceCurrency with only its code and enabled flag set.
     */
    private static PreferenceCurrency currency(String code, boolean enabled) {
        PreferenceCurrency currency = new PreferenceCurrency();
        currency.setCode(code);
        currency.setEnabled(enabled);
        return currency;
    }

    /** Opens RxFilterBase's gate to the test. */
    private static final class Gate extends RxFilterBase {
        Gate(UserApi2 settings) {
            super(settings);
        }

        <T> Single<T> single(Single<T> source) {
            // Forwards to the inherited filterSingle so the test can call it.
            return filterSingle(source);
        }
    }

    /** The remote update config: the values the app reads after observeForceUpdate. */
    private static final class UpdateConfig implements ApplicationUpdateConfig {
        /**
         * volatile makes the test thread's writes visible to any other thread that reads these
         * fields.
         */
        volatile int version;
        volatile int updateType;

        @Override
        public void setUpdateType(int resource) {
            // Writes the same field the test sets directly, so either route changes what
            // getUpdateType returns.
            updateType = resource;
        }

        @Override
        public int getUpdateType() {
            return updateType;
        }

        @Override
        public int getVersion() {
            return version;
        }

        @Override
        public Single<Boolean> observeForceUpdate() {
            // Always reports that no forced update is needed.
            return Single.just(false);
        }
    }
}

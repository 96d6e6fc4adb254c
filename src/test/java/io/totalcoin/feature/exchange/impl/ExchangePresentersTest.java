/*
 * Builds the market and notification presenters by hand from a fresh MarketFixture's repositories,
 * socket and storage, rather than from their screens. Each test attaches an inline view that
 * records what it is shown into local lists and sends any onError into errors. It then calls
 * hideLoading and polls with await until the expected data has arrived. The last test resolves the
 * exchange feature through ExchangeFeatureLoader with a resolver that only returns an analytics
 * provider, and checks both navigation and tracking.
 */
package io.totalcoin.feature.exchange.impl;

import static io.totalcoin.feature.wallet.impl.StandInApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import io.totalcoin.feature.coin.impl.MarketFixture;
import io.totalcoin.feature.exchange.impl.component.ExchangeComponent;
import io.totalcoin.feature.exchange.impl.data.ExchangeBrokerApi;
import io.totalcoin.feature.exchange.impl.data.ExchangeMarketApi;
import io.totalcoin.feature.exchange.impl.di.ExchangeFeatureLoader;
import io.totalcoin.feature.exchange.impl.model.Notification;
import io.totalcoin.feature.exchange.impl.presentation.market.MarketContract;
import io.totalcoin.feature.exchange.impl.presentation.market.presenter.MarketPresenterImpl;
import io.totalcoin.feature.exchange.impl.presentation.market.view.MarketActivity;
import io.totalcoin.feature.exchange.impl.presentation.notifications.create.presenter.CreateNotificationPresenter;
import io.totalcoin.feature.exchange.impl.presentation.notifications.list.NotificationsContract;
import io.totalcoin.feature.exchange.impl.presentation.notifications.list.presenter.NotificationsPresenter;
import io.totalcoin.feature.exchange.impl.repository.ExchangeRepositoryImpl;
import io.totalcoin.feature.exchange.impl.repository.mock.MockNotificationRepositoryImpl;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.analytics.event.AnalyticsEvent;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Summary;

/** The market and notification presenters and the exchange feature API, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ExchangePresentersTest {

    private MarketFixture market;
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time and is filled
     * only by the views' onError.
     */
    private final List<Throwable> errors = new ArrayList<>();

    @Before
    public void setUp() {
        market = new MarketFixture();
    }

    @Test
    public void marketShowsTheCoinsAndThePortfolioValue() {
        List<Crypto> coins = new ArrayList<>();
        // A one-element array, so the anonymous view can store the summary even though local
        // variables it captures must be effectively final.
        Summary[] balance = new Summary[1];
        // The repository gets a market and a broker service, both built with the network
        // component's Gson, plus the coin data source, request repeater, coin socket and storage.
        MarketPresenterImpl presenter = new MarketPresenterImpl(new ExchangeRepositoryImpl(
                market.market(ExchangeMarketApi.class, market.network.getGson()),
                market.broker(ExchangeBrokerApi.class, market.network.getGson()),
                market.data.getCoinDataSource(), market.network.getRequestRepeater(),
                market.data.getCoinSocket(), market.app.getStorage()), market.app.getStorage());
        presenter.attachView(new MarketContract.MarketView() {
            @Override
            public void showCoin(Crypto coin) {
            }

            @Override
            public void showBalance(Summary value) {
                balance[0] = value;
            }

            @Override
            public void showCurrency(String currency) {
            }

            @Override
            public void showCoins(List<Crypto> items) {
                coins.addAll(items);
            }

            @Override
            public void showLoading(boolean visible) {
            }

            @Override
            public void setRefreshing(boolean refreshing) {
            }

            @Override
            public void onError(Throwable error) {
                errors.add(error);
            }
        });
        presenter.hideLoading();

        // Also stops on any error, so a failure shows the error below instead of waiting until the
        // timeout.
        await(() -> (!coins.isEmpty() && balance[0] != null) || !errors.isEmpty());
        assertTrue(errors.toString(), errors.isEmpty());
        assertEquals(3, coins.size());
        // 0.5 BTC x 40000 + 2 ETH x 2500 + 1000 USDT x 1
        assertEquals(0, new BigDecimal("26000").compareTo(balance[0].getMaxValue()));
        // One summary item for each of the three holdings.
        assertEquals(3, balance[0].getItems().size());
    }

    @Test
    public void notificationsCanBeToggledAndDeleted() {
        List<List<Notification>> shown = new ArrayList<>();
        // The notifications come from the mock repository over app storage, not from the network.
        NotificationsPresenter presenter = new NotificationsPresenter(
                new MockNotificationRepositoryImpl(market.app.getStorage()), market.data.getCoinSocket(), market.app.getStorage());
        presenter.attachView(new NotificationsContract.View() {
            @Override
            public void showNotifications(List<Notification> notifications) {
                // Stores a copy, so later changes to the presenter's list do not alter this
                // snapshot.
                shown.add(new ArrayList<>(notifications));
            }

            @Override
            public void showLoading(boolean animated) {
            }

            @Override
            public void onError(Throwable error) {
                errors.add(error);
            }
        });
        presenter.hideLoading();
        presenter.filterNotifications("USD");
        // The first emission holds all three notifications.
        await(() -> shown.size() == 1);
        assertEquals(3, shown.get(0).size());

        // Disables index 0 and deletes index 1, and the test then waits for the next list. In that
        // list the first entry is the disabled one and USDT moves up to position 1.
        presenter.setNotificationEnabled(0, false);
        presenter.deleteNotification(1);
        await(() -> shown.size() == 2);
        assertEquals(2, shown.get(1).size());
        assertFalse(shown.get(1).get(0).isEnabled());
        assertEquals("USDT", shown.get(1).get(1).getCode());
    }

    @Test
    public void createNotificationShowsTheDisplayCurrency() {
        List<String> currencies = new ArrayList<>();
        CreateNotificationPresenter presenter = new CreateNotificationPresenter(market.data.getCoinSocket(), market.app.getStorage());
        presenter.attachView(new io.totalcoin.feature.exchange.impl.presentation.notifications.create.CreateNotificationContract.View() {
            @Override
            public void showCurrency(String currencyCode) {
                currencies.add(currencyCode);
            }

            @Override
            public void onError(Throwable error) {
                errors.add(error);
            }
        });
        presenter.hideLoading();
        // Changing the socket's quote currency after attaching should reach the view as
        // showCurrency("EUR").
        market.data.getCoinSocket().setQuoteCurrency("EUR");
        await(() -> currencies.contains("EUR"));
    }

    @Test
    public void exchangeFeatureOpensTheMarketAndTracksThePortfolioTap() {
        List<String> events = new ArrayList<>();
        AnalyticsTracker tracker = new AnalyticsTracker() {
            @Override
            public void track(String name) {
                events.add(name);
            }

            @Override
            public void track(AnalyticsEvent wrap) {
            }
        };
        ExchangeComponent exchange = (ExchangeComponent) new ExchangeFeatureLoader(new io.totalcoin.lib.core.feature.FeatureResolver() {
            @Override
            public <T> T getFeature(Class<T> key) {
                // Returns an AnalyticsProvider for every key; a lookup of any other type would
                // fail this cast.
                return key.cast((AnalyticsProvider) () -> tracker);
            }
        }).get();
        // The activity is only built, not set up, which is enough for a context that starts
        // activities.
        Activity context = Robolectric.buildActivity(Activity.class).get();

        exchange.getNavigator().open(context);
        exchange.getAnalytics().trackPortfolioTap();

        assertEquals(MarketActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        // Only track(String) records events; track(AnalyticsEvent) records nothing, so exactly one
        // named event is expected from the portfolio tap.
        assertEquals(1, events.size());
    }
}

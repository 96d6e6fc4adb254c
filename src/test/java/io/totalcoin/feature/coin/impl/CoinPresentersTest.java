/*
 * Runs the coin screen's presenters over real repositories and APIs built from MarketFixture under
 * Robolectric, and checks what they hand to their views. Each test attaches a view that records
 * its calls into local arrays or lists, starts a load, and then blocks in await until a result or
 * an error appears. Every view adds its errors to the shared errors list, and most waits also
 * watch that list, so a failing call ends the wait early. The expected amounts come from the
 * fixture's seeded prices and alice's balances.
 */
package io.totalcoin.feature.coin.impl;

import static io.totalcoin.feature.coin.impl.MarketFixture.ALICE;
import static io.totalcoin.feature.wallet.impl.StandInApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import io.totalcoin.feature.coin.api.provider.CoinProvider;
import io.totalcoin.feature.coin.impl.asset.AssetHistoryRepositoryImpl;
import io.totalcoin.feature.coin.impl.chart.ChartRepositoryImpl;
import io.totalcoin.feature.coin.impl.crypto.CoinRepositoryImpl;
import io.totalcoin.feature.coin.impl.data.CoinBrokerApi;
import io.totalcoin.feature.coin.impl.data.CoinMarketApi;
import io.totalcoin.feature.coin.impl.data.deserializer.TechAnalysisDeserializer;
import io.totalcoin.feature.coin.impl.di.CoinHolder;
import io.totalcoin.feature.coin.impl.models.ChartData;
import io.totalcoin.feature.coin.impl.models.OrderItem;
import io.totalcoin.feature.coin.impl.models.TechAnalysis;
import io.totalcoin.feature.coin.impl.presentation.analysis.AnalysisContract;
import io.totalcoin.feature.coin.impl.presentation.analysis.presenter.TechAnalysisPresenter;
import io.totalcoin.feature.coin.impl.presentation.contract.CoinContract;
import io.totalcoin.feature.coin.impl.presentation.history.HistoryContract;
import io.totalcoin.feature.coin.impl.presentation.history.presenter.HistoryPresenterImpl;
import io.totalcoin.feature.coin.impl.presentation.history.view.adapter.OrderListItem;
import io.totalcoin.feature.coin.impl.presentation.main.CoinMainContract;
import io.totalcoin.feature.coin.impl.presentation.main.presenter.CoinMainPresenterImpl;
import io.totalcoin.feature.coin.impl.presentation.main.view.CoinActivity;
import io.totalcoin.feature.coin.impl.presentation.presenter.CoinPresenterImpl;
import io.totalcoin.feature.coin.impl.presentation.investment.InvestmentContract;
import io.totalcoin.feature.coin.impl.presentation.investment.presenter.InvestmentPresenterImpl;
import io.totalcoin.feature.coin.impl.investment.InvestmentRepositoryImpl;
import io.totalcoin.feature.coin.impl.data.CoinWalletApi;
import io.totalcoin.feature.coin.impl.data.deserializer.OrderDeserializer;
import io.totalcoin.feature.coin.impl.models.Order;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;
import io.totalcoin.stub.backend.BackendStub;

/** The coin screen's presenters over the real components, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CoinPresentersTest {

    /**
     * Rebuilt in setUp, so each test starts from a fresh fixture. JUnit also creates a new
     * instance for each test, so errors starts empty.
     */
    private MarketFixture market;
    private final List<Throwable> errors = new ArrayList<>();

    @Before
    public void setUp() {
        market = new MarketFixture();
    }

    @Test
    public void coinScreenShowsPricesLimitAndBalance() {
        // The broker and market APIs both use the network's plain Gson, because this repository
        // needs no extra type adapters.
        CoinRepositoryImpl repository = new CoinRepositoryImpl(
                market.broker(CoinBrokerApi.class, market.network.getGson()),
                market.market(CoinMarketApi.class, market.network.getGson()),
                market.data.getCoinSocket(), market.network.getRequestRepeater(), market.app.getStorage());
        // Slots for the crypto, order limit and asset passed to showMarketData. The wait below
        // watches only the asset slot.
        Object[] shown = new Object[3];
        CoinMainPresenterImpl presenter = new CoinMainPresenterImpl(repository, market.data.getCoinSocket(), market.app.getStorage());
        presenter.attachView(new CoinMainContract.CoinMainView() {
            @Override
            public void showMarketData(Crypto crypto, OrderLimit orderLimit, Asset asset) {
                shown[0] = crypto;
                shown[1] = orderLimit;
                shown[2] = asset;
            }

            @Override
            public void showLoading(boolean visible) {
            }

            @Override
            public void showCurrency(String currencyCode) {
            }

            // An error ends the wait below, and the assert that follows prints it.
            @Override
            public void onError(Throwable error) {
                errors.add(error);
            }
        });
        presenter.setCryptoCode("ETH");
        presenter.hideLoading();

        // Ends on the asset or on any error.
        await(() -> shown[2] != null || !errors.isEmpty());
        // errors.toString() is the failure message, so a failed run shows which error arrived.
        assertTrue(errors.toString(), errors.isEmpty());
        // seeded ETH/USD 2500, ask 0.5% above; alice holds 2 ETH
        assertEquals(0, new BigDecimal("2512.5").compareTo(((Crypto) shown[0]).getAsk()));
        // The limit's balance is alice's 2 ETH, and the limit is expected to be a buy.
        assertEquals(0, new BigDecimal("2").compareTo(((OrderLimit) shown[1]).getBalance()));
        assertTrue(((OrderLimit) shown[1]).isBuy());
        // 5000 is 2 × 2500.
        assertEquals(0, new BigDecimal("5000").compareTo(((Asset) shown[2]).getCurrencyBalance()));
    }

    @Test
    public void chartTabLoadsPointsOfTheChosenTimeFrameAndReportsAnUnknownOne() {
        List<ChartData> points = new ArrayList<>();
        // One-element array so the anonymous view can increase the count.
        int[] loads = {0};
        CoinPresenterImpl presenter = new CoinPresenterImpl(
                new ChartRepositoryImpl(market.market(CoinMarketApi.class, market.network.getGson()),
                        market.data.getCoinSocket(), market.network.getRequestRepeater(), market.app.getStorage()),
                market.data.getCoinSocket(), market.app.getStorage());
        presenter.attachView(new CoinContract.CoinView() {
            @Override
            public void setLoading(boolean isLoading) {
                // Only setLoading(true) calls are counted, so the count is the number of loads
                // started.
                loads[0] += isLoading ? 1 : 0;
            }

            @Override
            public void showChartData(List<ChartData> chartData) {
                points.addAll(chartData);
            }

            @Override
            public void onError(Throwable error) {
                errors.add(error);
            }
        });
        presenter.hideLoading();
        // The time frame is set before loadChart, which then loads points for it.
        presenter.setTimeframe("ONE_HOUR");
        presenter.loadChart("BTC");

        await(() -> !points.isEmpty() || !errors.isEmpty());
        // If an error arrived instead, this check fails, because the collected list is not 24
        // points long.
        assertEquals(24, points.size());
        // Consecutive points are 3,600,000 ms apart, which is 60 × 60 × 1000, one hour.
        assertEquals(3_600_000L, points.get(1).getDate() - points.get(0).getDate());
        // The last point, index 23, carries 40000.
        assertEquals(0, new BigDecimal("40000").compareTo(points.get(23).getPrice()));

        // The test expects this time frame to be rejected: the wait passes only once an error is
        // recorded.
        presenter.setTimeframe("TEN_YEARS");
        presenter.loadChart("BTC");
        await(() -> !errors.isEmpty());

        // the network drops and comes back: the chart loads again
        presenter.setCryptoCode("BTC");
        // Snapshot of the load count, so the wait checks for a load started after the socket
        // toggle rather than an earlier one.
        int before = loads[0];
        market.data.getCoinSocket().setEnabled(false);
        market.data.getCoinSocket().setEnabled(true);
        // Passes only when setLoading(true) is called again after the socket comes back.
        await(() -> loads[0] > before);
    }

    @Test
    public void analysisTabShowsPivotsAroundThePrice() {
        TechAnalysis[] shown = new TechAnalysis[1];
        // newBuilder copies the fixture's Gson and adds TechAnalysisDeserializer, so the response
        // parses into TechAnalysis without changing the shared instance.
        CoinMarketApi api = market.market(CoinMarketApi.class, market.network.getGson().newBuilder()
                .registerTypeAdapter(TechAnalysis.class, new TechAnalysisDeserializer()).create());
        // Fully qualified, because the imported CoinRepositoryImpl name already refers to the
        // crypto package's class.
        TechAnalysisPresenter presenter = new TechAnalysisPresenter(
                new io.totalcoin.feature.coin.impl.repository.CoinRepositoryImpl(api, market.data.getCoinSocket(),
                        market.network.getRequestRepeater(), market.app.getStorage()),
                market.app.getStorage());
        presenter.attachView(new AnalysisContract.View() {
            @Override
            public void showAnalysis(TechAnalysis analysis, String cryptoCode) {
                shown[0] = analysis;
            }

            @Override
            public void onError(Throwable error) {
                errors.add(error);
            }
        });
        presenter.setCryptoCode("BTC");
        presenter.hideLoading();
        // The time frame is set last, after the code and hideLoading.
        presenter.setTimeframe("ONE_DAY");

        await(() -> shown[0] != null || !errors.isEmpty());
        // Five pivot levels are expected. The middle one, index 2, is named PP and equals 40000,
        // the BTC price the chart test also sees.
        assertEquals(5, shown[0].getPivotIndicators().size());
        assertEquals("PP", shown[0].getPivotIndicators().get(2).getName());
        assertEquals(0, new BigDecimal("40000").compareTo(shown[0].getPivotIndicators().get(2).getPivotValue()));
    }

    @Test
    public void historyTabListsTheCoinsOrdersUnderTheirDay() {
        List<OrderListItem> items = new ArrayList<>();
        // A Gson copy with OrderItem.Deserializer registered, so history entries parse into
        // OrderItem.
        CoinBrokerApi api = market.broker(CoinBrokerApi.class, market.network.getGson().newBuilder()
                .registerTypeAdapter(OrderItem.class, new OrderItem.Deserializer()).create());
        HistoryPresenterImpl presenter = new HistoryPresenterImpl(new AssetHistoryRepositoryImpl(api,
                market.network.getRequestRepeater(), market.data.getCoinSocket(), market.app.getStorage()),
                market.app.getStorage());
        presenter.attachView(new HistoryContract.HistoryView() {
            @Override
            public void showItems(List<OrderListItem> list) {
                items.addAll(list);
            }

            @Override
            public void setRefreshing(boolean refresh) {
            }

            @Override
            public void onError(Throwable error) {
                errors.add(error);
            }
        });
        presenter.setCurrency("ETH");
        presenter.hideLoading();
        presenter.loadHistory();

        await(() -> !items.isEmpty() || !errors.isEmpty());
        // Two rows: a non-order row first, then the order itself, which is the day grouping the
        // test name describes.
        assertEquals(2, items.size());
        assertTrue(!items.get(0).isOrder() && items.get(1).isOrder());
        // The single ETH order has order type 2.
        assertEquals(2, items.get(1).getOrderItem().getOrderType());
    }

    @Test
    public void ordersOverTheBalanceAreRefusedAndOthersMoveTheAmounts() {
        // Counts hideLoading calls; the test expects one for each order that goes through.
        int[] done = new int[1];
        InvestmentPresenterImpl presenter = new InvestmentPresenterImpl(new InvestmentRepositoryImpl(
                market.broker(CoinBrokerApi.class, market.network.getGson().newBuilder()
                        .registerTypeAdapter(Order.class, new OrderDeserializer()).create()),
                market.broker(CoinWalletApi.class, market.network.getGson()),
                market.market(CoinMarketApi.class, market.network.getGson()),
                market.network.getRequestRepeater(), market.app.getStorage(), market.data.getCoinSocket()),
                market.data.getCoinSocket(), market.app.getStorage());
        // A dynamic proxy implements the whole view interface. onError and hideLoading are
        // recorded, and every other method does nothing and returns null.
        presenter.attachView((InvestmentContract.InvestmentView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InvestmentContract.InvestmentView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onError")) errors.add((Throwable) args[0]);
                    if (method.getName().equals("hideLoading")) done[0]++;
                    return null;
                }));

        // 100 ETH at 0.0625 BTC cost about 6.28 BTC; alice holds 0.5 BTC
        presenter.invest("ETH", "100", 2);
        // 100 × 0.0625 = 6.25 BTC, or 6.28125 with the 0.5% spread, which is above the 0.5 BTC
        // held. The order is expected to fail with a RestException of code 502.
        await(() -> !errors.isEmpty());
        assertEquals(502, ((RestException) errors.get(0)).getCode());
        // The refused order leaves the BTC balance at 0.5.
        assertEquals(0, new BigDecimal("0.5").compareTo(BackendStub.state().balance(ALICE, "BTC")));

        // The same order type for 1 ETH is within the balance.
        presenter.invest("ETH", "1", 2);
        // The refusal's error is already in errors, so this wait watches only the hideLoading
        // count.
        await(() -> done[0] == 1);
        // Alice's 2 ETH plus the 1 ETH just bought.
        assertEquals(0, new BigDecimal("3").compareTo(BackendStub.state().balance(ALICE, "ETH")));
        // 0.0625 BTC plus the 0.5% spread
        assertEquals(0, new BigDecimal("0.4371875").compareTo(BackendStub.state().balance(ALICE, "BTC")));

        // Order type 3 for all 3 ETH is expected to bring the ETH balance to zero. signum checks
        // for zero whatever the scale.
        presenter.invest("ETH", "3", 3);
        await(() -> done[0] == 2);
        assertEquals(0, BackendStub.state().balance(ALICE, "ETH").signum());
    }

    @Test
    public void coinFeatureOpensTheCoinScreenWithCodeAndName() {
        // CoinHolder is built with null, and its get() result is used as the CoinProvider.
        CoinProvider coins = (CoinProvider) new CoinHolder(null).get();
        Intent intent = coins.getIntentFactory().createIntent(RuntimeEnvironment.getApplication(), "BTC", "Bitcoin");

        // The intent targets CoinActivity and carries the code and the name under the
        // EXTRA_CRYPTO_CODE and EXTRA_CRYPTO_NAME keys.
        assertEquals(CoinActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("BTC", intent.getStringExtra("EXTRA_CRYPTO_CODE"));
        assertEquals("Bitcoin", intent.getStringExtra("EXTRA_CRYPTO_NAME"));
    }
}

/*
 * Builds OfferEditPresenter on an OffersRepositoryImpl wired by hand from the NetworkComponent.
 * The repository gets two Retrofit services: the OTC v3 one with the network's converter factory
 * and the wallet one with a Gson converter on the network's Gson. It also gets the coin socket,
 * the request repeater and the storage. setUp signs in as alice, attaches a recording ListView,
 * and sets the search query, tab and offer filter before each test. The test then picks the
 * currency, calls hideLoading and applies amount filters, checking the first offer shown after
 * each step.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.offers;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.OtcTestApp;
import io.totalcoin.feature.otc.impl.data.OtcV3Api;
import io.totalcoin.feature.otc.impl.data.OtcWalletApi;
import io.totalcoin.feature.otc.impl.offers.OffersRepositoryImpl;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.presenters.OfferEditPresenter;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The offers list's filter rules on the stand-in, signed in as alice (bob owns ad-1 SELL BTC/USD 100..5000, not pro). */
@RunWith(RobolectricTestRunner.class)
@Config(application = OtcTestApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OffersPresentersTest {

    private OtcTestApp app;
    private OfferEditPresenter presenter;
    /**
     * Final and created with the test instance; it records the first offer of the latest list and
     * every error.
     */
    private final ListView view = new ListView();

    @Before
    public void setUp() {
        app = (OtcTestApp) RuntimeEnvironment.getApplication();
        app.signIn("alice@example.com", "Secret123");
        NetworkComponent network = app.getFeature(NetworkComponent.class);
        // The repository is assembled here from the network parts rather than taken from the app,
        // so the presenter calls the two services built by api().
        OffersRepositoryImpl repository = new OffersRepositoryImpl(
                api(network, network.getUrlProducer().getOtcV3Url(), network.getConverterFactory(), OtcV3Api.class),
                api(network, network.getUrlProducer().getWalletUrl(), GsonConverterFactory.create(network.getGson()), OtcWalletApi.class),
                app.getFeature(CoinRepository.class).getCoinSocket(), network.getRequestRepeater(),
                app.getFeature(AppComponent.class).getStorage());
        presenter = new OfferEditPresenter(repository, app.getFeature(AppComponent.class).getStorage());
        presenter.attachView(view);
        // setUp fixes the query, tab and filter in this order before any test step.
        presenter.setSearchQuery("BTC");
        presenter.selectTab(1);
        presenter.setOfferFilter(0, false);
    }

    @Test
    public void anAmountWithinTheLimitsKeepsTheOfferAndTheProFilterDropsANonProTrader() {
        presenter.setCurrency("BUY");
        presenter.hideLoading();
        // With the currency set and loading hidden, ad-1 is the first offer shown.
        assertEquals("ad-1", view.offers.getId());

        // 200 falls within ad-1's limits, so with the second flag false the offer stays listed.
        presenter.applyFilter(200, false, true);
        assertEquals("ad-1", view.offers.getId());
        // Turning the second flag on empties the list, because ad-1's owner is not pro.
        presenter.applyFilter(200, true, true);
        assertNull(view.offers);
        assertTrue(view.errors.isEmpty());
        // No errors are recorded across these calls, and isOnlyOnline reads back true after the
        // third argument was passed as true.
        assertTrue(presenter.isOnlyOnline());
    }

    private static <T> T api(NetworkComponent network, String url, Converter.Factory converter, Class<T> type) {
        // Both services share the network's user HTTP client and the RxJava2 call adapter; only
        // the base URL and the converter differ.
        return new Retrofit.Builder().client(network.getUserHttpClient()).baseUrl(url).addConverterFactory(converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(type);
    }

    private static final class ListView implements OffersListContract.View {
        /** The first offer shown last, or null for an empty list. */
        OtcOffer offers;
        final List<Throwable> errors = new ArrayList<>();

        /**
         * An empty list stores null; a non-empty list keeps only its first element.
         */
        @Override public void showOffers(List<OtcOffer> list) { offers = list.isEmpty() ? null : list.get(0); }
        @Override public void showEmptyState(boolean loading) { }
        @Override public void showCurrency(OtcBankPaymentSystem ad) { }
        @Override public void showFilter(Wallet funds) { }
        @Override public void showSelectedCurrency(OtcBankPaymentSystem ad) { }
        @Override public void onError(Throwable error) { errors.add(error); }
    }
}

/*
 * Exercises OTC advertisements end to end in Robolectric against the backend stub, with the first
 * user signed in before each test. One test drives the advertisements view model behind the
 * own-ads screen. Another builds the offer repository from three Retrofit interfaces, feeds a
 * create-offer presenter into a recording view, and then follows the payment-system list into the
 * real form. The remaining tests check the trade-info screen and the coin API's section loads.
 * Data flows from BackendStub.state() through the network component's clients into view models,
 * presenters and LiveData, and the main looper is idled wherever results are posted to it.
 */
package io.totalcoin.feature.otc.impl.presentation.advertisements;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.OtcTestApp;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.data.OtcMarketApi;
import io.totalcoin.feature.otc.impl.data.OtcV3Api;
import io.totalcoin.feature.otc.impl.data.OtcWalletApi;
import io.totalcoin.feature.otc.impl.offer.OfferRepositoryImpl;
import io.totalcoin.feature.otc.impl.presentation.info.TradeInfoActivity;
import io.totalcoin.feature.otc.impl.presentation.offers.OffersContract;
import io.totalcoin.feature.otc.impl.presentation.offers.view.ChoosePaymentSystemActivity;
import io.totalcoin.feature.otc.impl.presentation.offers.presenter.OffersPresenter;
import io.totalcoin.feature.otc.impl.presentation.offers.view.ChoosePaymentSystemActivity;
import io.totalcoin.feature.otc.impl.presentation.offers.view.OtcCreateOfferActivity;
import io.totalcoin.feature.wallet.impl.StandInApp;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.stub.backend.BackendStub;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static io.totalcoin.feature.wallet.impl.StandInApp.await;
import static org.robolectric.Shadows.shadowOf;

/** OTC advertisements over the real components and the backend stand-in, signed in as alice (owner of ad-3). */
@RunWith(RobolectricTestRunner.class)
@Config(application = OtcTestApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OtcAdsTest {

    private OtcTestApp app;

    @Before
    public void setUp() {
        BackendStub.start();
        app = (OtcTestApp) RuntimeEnvironment.getApplication();
        app.signIn("+15550000001", "Secret123");
    }

    @Test
    public void myAdsActivateOneThenDisableAll() {
        // Sell ads for BTC are requested through these two extras.
        Intent intent = new Intent(app, MyAdvertisementsActivity.class)
                .putExtra("totalcoin.otc.adTypeToShow", "SELL").putExtra("EXTRA_CRYPTO", "BTC");
        MyAdvertisementsActivity activity = Robolectric.buildActivity(MyAdvertisementsActivity.class, intent).setup().get();
        AdvertisementsViewModel viewModel = ViewModelProviders.of(activity).get(AdvertisementsViewModel.class);
        // Idling the main looper delivers the posted LiveData values; the first sell ad is
        // expected to be the signed-in user's ad-3, and loading is expected to have ended.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ad-3", viewModel.getSellAdvertisementsLiveData().getValue().get(0).getId());
        assertTrue(((RecyclerView) activity.findViewById(R.id.advertisements_recycler_view)).getChildCount() > 0);
        assertFalse(viewModel.getLoadingLiveData().getValue());

        // Switching ad-3 on leaves the loading flag true afterwards; the test only sees it false
        // again after reloadAll and a forced fetchAdvertisements.
        viewModel.setAdvertisementStatus("ad-3", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewModel.getLoadingLiveData().getValue());

        viewModel.reloadAll();
        viewModel.fetchAdvertisements(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(viewModel.getLoadingLiveData().getValue());
    }

    @Test
    public void createAdRejectsReversedLimitsThenCreatesAtTheFixedPrice() {
        // choosing the ad's payment system lists those of the OTC fiat (RUB from the start)
        ChoosePaymentSystemActivity choose = Robolectric.buildActivity(ChoosePaymentSystemActivity.class,
                new Intent(app, ChoosePaymentSystemActivity.class).putExtra("EXTRA_CRYPTO", "BTC")).setup().get();
        RecyclerView systems = choose.findViewById(R.id.otc_payment_systems_recycler_view);
        // Waits for exactly two rows, the payment systems listed for the OTC fiat.
        await(() -> systems.getAdapter().getItemCount() == 2);

        NetworkComponent network = app.getFeature(NetworkComponent.class);
        GsonConverterFactory gson = GsonConverterFactory.create(network.getGson());
        // The v3 interface uses the network component's own converter factory, while the wallet
        // and market interfaces get a plain Gson converter over the component's Gson.
        OfferRepositoryImpl repository = new OfferRepositoryImpl(
                api(network, network.getUrlProducer().getOtcV3Url(), network.getConverterFactory(), OtcV3Api.class),
                api(network, network.getUrlProducer().getWalletUrl(), gson, OtcWalletApi.class),
                api(network, network.getUrlProducer().getMarketUrl(), gson, OtcMarketApi.class),
                app.getFeature(CoinRepository.class).getCoinSocket(), network.getRequestRepeater(),
                app.getFeature(AppComponent.class).getStorage());
        RecordingView view = new RecordingView();
        OffersPresenter presenter = startedPresenter(repository, "BTC", view);
        // A fixed rate of 41000 is set before creating, and the created ad must carry exactly that
        // price.
        presenter.setFixedRate(new BigDecimal("41000"));

        // A minimum of 5000 above a maximum of 100 is rejected: one error reaches onError and no
        // offer is shown.
        presenter.createOffer(5000, 100, "Quick transfer", "SELL", "FIXED", false);
        assertEquals(1, view.errors.size());
        assertTrue(view.offers.isEmpty());

        // The same call with the limits in order succeeds and shows one offer.
        presenter.createOffer(100, 5000, "Quick transfer", "SELL", "FIXED", false);
        OtcBankPaymentSystem ad = view.offers.get(0);
        // Uses compareTo rather than equals, since BigDecimal.equals also compares scale, and
        // 41000 could come back as 41000.00.
        assertEquals(0, new BigDecimal("41000").compareTo(ad.getPrice()));
        assertEquals("Quick transfer", ad.getTerms());
        assertEquals("SELL", ad.getType());

        // a coin the market doesn't know: the form's load ends and its error is reported
        RecordingView failed = new RecordingView();
        // The returned presenter is not needed here; the recording view alone captures the
        // failure.
        startedPresenter(repository, "NOPE", failed);
        await(() -> !failed.errors.isEmpty());
        // Loading is recorded exactly twice, on and then off, so the failure still ends the load.
        assertEquals(List.of(true, false), failed.loading);

        // on screen: the payment systems lie in rows, and the form a row opens gives its limits room
        await(() -> systems.getChildCount() > 0);
        // Clicking the first row starts the create-offer form; its recorded intent is replayed to
        // build the real form.
        systems.getChildAt(0).performClick();
        OtcCreateOfferActivity form = Robolectric.buildActivity(OtcCreateOfferActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Both limit fields must have a non-zero height after layout, once the looper has been
        // idled.
        assertTrue(form.findViewById(R.id.min_sum_edit_text).getHeight() > 0 && form.findViewById(R.id.max_sum_edit_text).getHeight() > 0);
    }

    @Test
    public void tradeInfoShowsTheSellBalanceAndCanBeSwitchedOff() {
        Intent intent = new Intent(app, TradeInfoActivity.class).putExtra("EXTRA_CRYPTO", "BTC");
        TradeInfoActivity activity = Robolectric.buildActivity(TradeInfoActivity.class, intent).setup().get();
        String terms = ((TextView) activity.findViewById(R.id.trade_info_2_text_view)).getText().toString();
        // Passing terms as the message shows the actual text if the 0.001 check fails.
        assertTrue(terms, terms.contains("0.001"));

        ((CheckBox) activity.findViewById(R.id.not_show_check_box)).setChecked(true);
        // Ticking the checkbox changes the device preference, so the flag reads false without
        // leaving the screen.
        assertFalse(app.getFeature(AppComponent.class).getDeviceInfo().getPreferences().isAdvCreateTermsVisible());
    }

    @Test
    public void sectionLoadsAndCryptoSelectionGoThroughTheServer() {
        CoinApi coins = app.getFeature(CoinRepository.class).getCoinApi();
        // blockingAwait makes sure the limits and payment systems below are loaded before they are
        // read.
        coins.refreshSellAds(false).blockingAwait();
        assertEquals(10, coins.observeUserLimits().blockingFirst().getOfferLimitMax());
        assertFalse(coins.observePaymentSystems().blockingFirst().isEmpty());
        // Selection passes lower-case eth, and both the reply and the current user carry
        // upper-case ETH.
        assertEquals("ETH", coins.selectCryptocurrency("eth").blockingFirst().getCurrency().getCryptocurrency());
        assertEquals("ETH", coins.observeCurrentUser().blockingFirst().getCurrency().getCryptocurrency());
    }

    /** The create-offer form's presenter for the bank transfer in USD, started as the screen starts it. */
    private OffersPresenter startedPresenter(OfferRepositoryImpl repository, String crypto, RecordingView view) {
        // Attaching the view first means any calls made by the later setters already reach the
        // recording view.
        OffersPresenter presenter = new OffersPresenter(repository, app.getFeature(AppComponent.class).getStorage());
        presenter.attachView(view);
        // The payment method is parsed from JSON, so only its id, name, icon and currency fields
        // are set.
        presenter.setPaymentSystem(new Gson().fromJson("{\"id\":1,\"name\":\"Bank transfer\",\"icon\":\"\",\"currencyId\":\"USD\"}", OtcPaymentMethod.class));
        presenter.setCrypto(crypto);
        presenter.hideLoading();
        return presenter;
    }

    /**
     * Builds one Retrofit interface on the authenticated user client; the converter varies per
     * interface, while the RxJava2 adapter lets calls return Rx types.
     */
    private static <T> T api(NetworkComponent network, String url, Converter.Factory converter, Class<T> type) {
        return new Retrofit.Builder().client(network.getUserHttpClient()).baseUrl(url).addConverterFactory(converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(type);
    }

    /**
     * Records only offers, errors and loading changes, in call order; every other view callback is
     * ignored.
     */
    private static final class RecordingView implements OffersContract.View {
        final List<OtcBankPaymentSystem> offers = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();
        final List<Boolean> loading = new ArrayList<>();

        @Override public void showOffer(OtcBankPaymentSystem offer) { offers.add(offer); }
        @Override public void showFixedRate(BigDecimal fixedRate) { }
        @Override public void setLoading(boolean loading) { this.loading.add(loading); }
        @Override public void hideLoading() { }
        @Override public void setSubmitEnabled(boolean enabled) { }
        @Override public void showCreated() { }
        @Override public void showOfferDetails(String details) { }
        @Override public void showError(String message) { }
        @Override public void onError(Throwable error) { errors.add(error); }
    }
}

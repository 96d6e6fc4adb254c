package io.totalcoin.feature.otc.impl.presentation.trade;

import android.net.Uri;

import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.OtcTestApp;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.feature.otc.impl.data.OtcReportsApi;
import io.totalcoin.feature.otc.impl.data.cheque.ChequeRepositoryImpl;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.TradeOffersContract;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.presenters.TradeDetailsPresenter;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.stub.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A finished deal's details through TradeDetailsPresenter and the app's components, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OtcTestApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DealDetailsTest {

    private static final class Screen implements TradeOffersContract.View2 {
        String blockState;
        Boolean blockedShown;
        String rateDealId;
        Uri cheque;
        Throwable error;

        @Override public void showNoOffers() { blockedShown = false; }
        @Override public void showContent() { blockedShown = true; }
        @Override public void showQrCode(Uri uri) { cheque = uri; }
        @Override public void showError(String state) { blockState = state; }
        @Override public void showOfferInfo(String side, String dealId, String userId, String review) { rateDealId = dealId; }
        @Override public void setRefreshing(boolean value) { }
        @Override public void onError(Throwable throwable) { error = throwable; }
    }

    private OtcTestApp app;
    private NetworkComponent network;

    private <T> T api(Class<T> type) {
        return new Retrofit.Builder()
                .client(network.getUserHttpClient())
                .baseUrl(network.getUrlProducer().getOtcUrl())
                .addConverterFactory(network.getConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(type);
    }

    /** Alice buys from bob's ad-1; bob accepts, alice pays, bob confirms receipt. */
    private OtcDeal completedDeal() {
        app = (OtcTestApp) RuntimeEnvironment.getApplication();
        network = app.getFeature(NetworkComponent.class);
        CoinApi coins = app.getFeature(CoinRepository.class).getCoinApi();
        app.signIn("alice@example.com", "Secret123");
        String id = coins.createDeal("ad-1", new BigDecimal("401"), null).blockingFirst().getDealId();
        app.signIn("bob@example.com", "Secret456");
        coins.acceptDeal(id, null).blockingFirst();
        app.signIn("alice@example.com", "Secret123");
        coins.confirmPaid(id).blockingFirst();
        app.signIn("bob@example.com", "Secret456");
        api(OtcApi.class).confirmReceived(id).blockingGet();
        app.signIn("alice@example.com", "Secret123");
        return coins.getDeal(id).blockingFirst();
    }

    private TradeDetailsPresenter presenter(OtcDeal deal, Screen screen) {
        AppComponent base = app.getFeature(AppComponent.class);
        TradeDetailsPresenter presenter = new TradeDetailsPresenter(app.getFeature(CoinRepository.class).getCoinApi(),
                new ChequeRepositoryImpl(api(OtcReportsApi.class), network.getRequestRepeater(), base.getStorage()),
                base.getStorage());
        presenter.attachView(screen);
        presenter.selectOffer(deal);
        return presenter;
    }

    @Test
    public void completedDealAsksForARatingAndSavesItsCheque() throws IOException {
        OtcDeal deal = completedDeal();
        Screen screen = new Screen();
        TradeDetailsPresenter presenter = presenter(deal, screen);

        presenter.hideLoading();
        assertEquals("NO_BLOCK", screen.blockState);
        assertEquals(deal.getDealId(), screen.rateDealId);

        presenter.openCreateOffer(app);
        assertNull(screen.error);
        byte[] head = new byte[4];
        try (InputStream saved = app.getContentResolver().openInputStream(screen.cheque)) {
            assertEquals(4, saved.read(head));
        }
        assertEquals("%PDF", new String(head, StandardCharsets.US_ASCII));
    }

    @Test
    public void blockingTheCounterpartBlocksAndUnblockingUnblocks() {
        OtcDeal deal = completedDeal();
        Screen screen = new Screen();
        TradeDetailsPresenter presenter = presenter(deal, screen);

        presenter.loadOffers(); // the block dialog's confirm
        assertTrue(screen.blockedShown);
        assertTrue(BackendStub.state().user("alice@example.com").blocked.contains("otc-bob"));

        presenter.refreshOffers(); // the unblock button
        assertFalse(screen.blockedShown);
        assertFalse(BackendStub.state().user("alice@example.com").blocked.contains("otc-bob"));
    }
}

/*
 * Runs the deal list, the deal screens and two report presenters under Robolectric against
 * BackendStub. setUp creates a single deal on ad-1 for 401 as the account that alice() signs in.
 * alice() and bob() switch the signed-in account so each side can act in turn. completed() walks
 * the deal through accept, paid and received, and opened() reports which screen the deals list
 * launches for the deal's current step. otcApi builds Retrofit clients on the app's network setup
 * for the OtcApi and OtcReportsApi calls, and the report tests check the PDFs written through the
 * content resolver.
 */
package io.totalcoin.feature.otc.impl.presentation.trade;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.OtcTestApp;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.feature.otc.impl.data.OtcReportsApi;
import io.totalcoin.feature.otc.impl.data.cheque.ChequeRepositoryImpl;
import io.totalcoin.feature.otc.impl.presentation.trade.accept.view.AcceptActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller.view.SellerTransferConfirmationActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.DealsContract;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.presenter.DealsPresenterImpl;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.view.DealsActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.TradeOffersContract;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.presenters.TradeDetailsPresenter;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.view.DealActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.sending.buyer.view.BuyerSendingActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.waiting.view.WaitingConfirmationActivity;
import io.totalcoin.feature.otc.impl.statement.StatementRepositoryImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.stub.backend.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Set;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The deals list and the deal screens over the real components against the stand-in (alice buys from bob's ad-1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = OtcTestApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DealScreensTest {

    private OtcTestApp app;
    private CoinApi coins;
    /**
     * Id of the deal created in setUp; every test acts on this deal.
     */
    private String dealId;

    @Before
    public void setUp() {
        BackendStub.start();
        app = (OtcTestApp) RuntimeEnvironment.getApplication();
        coins = app.getFeature(CoinRepository.class).getCoinApi();
        alice();
        // blockingFirst waits until the deal exists, so dealId is set before any test starts.
        dealId = coins.createDeal("ad-1", new BigDecimal("401"), null).blockingFirst().getDealId();
    }

    private void alice() {
        // The calls made through coins and otcApi after this go out as the signed-in account,
        // which the step order of the deal depends on.
        app.signIn("alice@example.com", "Secret123");
    }

    private void bob() {
        app.signIn("bob@example.com", "Secret456");
    }

    /** The screen the deals list opens for the deal a push names. */
    private String opened() {
        // The intent carries the action and deal id the way a push would, so DealsActivity itself
        // picks the screen for the deal.
        DealsActivity deals = Robolectric.buildActivity(DealsActivity.class,
                new Intent("io.totalcoin.wallet.ACTION_OTC_DEAL").putExtra("EXTRA_OTC_DEAL_ID", dealId)).setup().get();
        // Idling lets the deal load and the launch be posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(deals).getNextStartedActivity().getComponent().getClassName();
    }

    private <T> T otcApi(Class<T> type) {
        NetworkComponent network = app.getFeature(NetworkComponent.class);
        // Uses the network component's user HTTP client, OTC base URL and converter, so these
        // calls go through the same client setup as the app's own.
        return new Retrofit.Builder().client(network.getUserHttpClient()).baseUrl(network.getUrlProducer().getOtcUrl())
                .addConverterFactory(network.getConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(type);
    }

    /**
     * The order matters: the seller (bob) accepts, the buyer (alice) confirms payment, and the
     * seller confirms receipt. Each step runs as the side it belongs to, and the finished deal is
     * then reread as alice.
     */
    private OtcDeal completed() {
        bob();
        coins.acceptDeal(dealId, null).blockingFirst();
        alice();
        coins.confirmPaid(dealId).blockingFirst();
        bob();
        otcApi(OtcApi.class).confirmReceived(dealId).blockingGet();
        alice();
        return coins.getDeal(dealId).blockingFirst();
    }

    private DealActivity dealScreen(OtcDeal deal) {
        // The deal is passed as the "EXTRA_OTC_DEAL" Parcelable. Idling lets the screen add its
        // dialogs before the caller inspects them.
        DealActivity activity = Robolectric.buildActivity(DealActivity.class,
                new Intent().putExtra("EXTRA_OTC_DEAL", deal)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void dealsListOpensTheDealInTheScreenOfItsStep() {
        // the list lays out the active deal's row within the default screen (online, as the app starts)
        app.getFeature(CoinRepository.class).getCoinSocket().setEnabled(true);
        DealsActivity list = Robolectric.buildActivity(DealsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is the parent of the active-deal header. Its height must be positive and smaller
        // than the window, meaning it was laid out and does not fill the whole screen.
        View row = (View) list.findViewById(R.id.deal_active_header).getParent();
        assertTrue(row.getHeight() > 0 && row.getHeight() < list.getWindow().getDecorView().getHeight());

        // For each step the deals list opens the screen of the account whose turn it is. The buyer
        // waits after creation, the seller accepts, the buyer sends after acceptance, the seller
        // confirms after payment, and the deal screen opens once receipt is confirmed.
        assertEquals(WaitingConfirmationActivity.class.getName(), opened());
        bob();
        assertEquals(AcceptActivity.class.getName(), opened());
        coins.acceptDeal(dealId, null).blockingFirst();
        alice();
        assertEquals(BuyerSendingActivity.class.getName(), opened());
        coins.confirmPaid(dealId).blockingFirst();
        bob();
        assertEquals(SellerTransferConfirmationActivity.class.getName(), opened());
        otcApi(OtcApi.class).confirmReceived(dealId).blockingGet();
        assertEquals(DealActivity.class.getName(), opened());
    }

    @Test
    public void finishedDealAsksForARatingAndSavesItsCheque() {
        DealActivity activity = dealScreen(completed());
        // A completed deal shows RateDealDialog and the save-cheque action.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("RateDealDialog"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_cheque_text_view).getVisibility());
        activity.findViewById(R.id.save_cheque_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean saved = false;
        // The save is detected through the inserts the shadow content resolver records, by a
        // display name starting with "totalcoin_cheque_".
        for (ShadowContentResolver.InsertStatement insert : shadowOf(activity.getContentResolver()).getInsertStatements()) {
            saved |= insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("totalcoin_cheque_");
        }
        assertTrue(saved);
    }

    @Test
    public void chequeIsSavedAsThePdfTheBackendSends() throws IOException {
        Uri[] saved = new Uri[1];
        // A view that only captures the Uri passed to showQrCode. onError rethrows, so a failed
        // download fails the test.
        TradeOffersContract.View2 screen = new TradeOffersContract.View2() {
            @Override public void showNoOffers() { }
            @Override public void showContent() { }
            @Override public void showQrCode(Uri uri) { saved[0] = uri; }
            @Override public void showError(String state) { }
            @Override public void showOfferInfo(String side, String dealId, String userId, String review) { }
            @Override public void setRefreshing(boolean value) { }
            @Override public void onError(Throwable error) { throw new AssertionError(error); }
        };
        SchedulerProvider schedulers = app.getFeature(AppComponent.class).getStorage();
        // The presenter gets a ChequeRepositoryImpl over a Retrofit OtcReportsApi. The app's
        // storage component also serves as the SchedulerProvider.
        TradeDetailsPresenter presenter = new TradeDetailsPresenter(coins, new ChequeRepositoryImpl(
                otcApi(OtcReportsApi.class), app.getFeature(NetworkComponent.class).getRequestRepeater(), schedulers), schedulers);
        presenter.attachView(screen);
        presenter.selectOffer(completed());

        // saved[0] is read right after this call, so the test relies on openCreateOffer having
        // stored the cheque and passed its Uri to showQrCode by the time it returns.
        presenter.openCreateOffer(app);
        byte[] head = new byte[4];
        try (InputStream in = app.getContentResolver().openInputStream(saved[0])) {
            assertEquals(4, in.read(head));
        }
        // The first four bytes "%PDF" are the signature every PDF file starts with.
        assertEquals("%PDF", new String(head, StandardCharsets.US_ASCII));
    }

    @Test
    public void statementOfThePeriodListsItsDeals() throws IOException {
        Uri[] saved = new Uri[1];
        DealsContract.DealsView view = new DealsContract.DealsView() {
            @Override public void showDeals(List<RenderableItem> list) { }
            @Override public void showDeal(OtcDeal offer) { }
            @Override public void showProgress(boolean visible) { }
            @Override public void showStatement(Uri statement) { saved[0] = statement; }
            @Override public void onError(Throwable error) { throw new AssertionError(error); }
        };
        CoinRepository repository = app.getFeature(CoinRepository.class);
        SchedulerProvider schedulers = app.getFeature(AppComponent.class).getStorage();
        DealsPresenterImpl presenter = new DealsPresenterImpl(coins, repository.getExchangeApi(), repository.getCoinSocket(),
                new StatementRepositoryImpl(otcApi(OtcReportsApi.class),
                        app.getFeature(NetworkComponent.class).getRequestRepeater(), schedulers), schedulers);
        presenter.attachView(view);

        // Same start and end date. The exported statement must still be a PDF and must contain the
        // id of the deal created in setUp.
        presenter.exportStatement(new Date(), new Date(), app);
        try (InputStream in = app.getContentResolver().openInputStream(saved[0])) {
            String pdf = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
            assertTrue(pdf.startsWith("%PDF") && pdf.contains(dealId));
        }

        // on screen: the period sheet's date picker outlives a rotation
        ActivityController<DealsActivity> deals = Robolectric.buildActivity(DealsActivity.class).setup();
        ((Toolbar) deals.get().findViewById(R.id.toolbar_totalcoin)).getMenu().performIdentifierAction(R.id.action_statement, 0);
        // The statement menu action opens the period sheet, and tapping its start date opens the
        // date picker. After recreate, the fragment manager must bring ChooseDateDialogFragment
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment period = (DialogFragment) deals.get().getSupportFragmentManager().findFragmentByTag("StatementPeriodDialogFragment");
        period.getDialog().findViewById(R.id.start_date_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        deals.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(deals.get().getSupportFragmentManager().findFragmentByTag("ChooseDateDialogFragment"));
    }

    @Test
    public void dealScreenBlocksAndUnblocksTheCounterpart() {
        DealActivity activity = dealScreen(completed());
        View blockedLayout = activity.findViewById(R.id.offer_unblock_layout);
        // The set is read once, before blocking. The later checks see it change, so it is
        // BackendStub's live record for that user.
        Set<String> blocked = BackendStub.state().user("alice@example.com").blocked;
        assertEquals(View.GONE, blockedLayout.getVisibility());

        // Blocking first asks for confirmation in BlockUserDialog. Only after confirm does the
        // unblock layout appear and "otc-bob" enter the blocked set.
        activity.findViewById(R.id.block_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BlockUserDialog");
        dialog.getDialog().findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, blockedLayout.getVisibility());
        assertTrue(blocked.contains("otc-bob"));

        // Unblocking reverses both the layout and the set without a confirmation dialog.
        activity.findViewById(R.id.unblock_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, blockedLayout.getVisibility());
        assertFalse(blocked.contains("otc-bob"));
    }
}

/*
 * Drives each deal step Activity under Robolectric against BackendStub, switching the signed-in
 * user between ALICE and BOB so that both sides' CoinApi calls move one shared deal forward. A
 * test first pushes the deal to the status it needs through CoinApi, fetches it as the screen's
 * user with seenBy, and launches the screen with open, which passes the deal in the EXTRA_OTC_DEAL
 * extra. Polls run on the TestScheduler that setUp installs as the computation scheduler, so a
 * test fires them by advancing that clock. Dialogs and Handler delays are driven instead by idling
 * the main Looper. Outcomes are read from the next started Activity, the deal status held in
 * BackendStub state, and view visibility.
 */
package io.totalcoin.feature.otc.impl.presentation.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.otc.impl.OtcTestApp;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.chat.view.ChatActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.accept.view.AcceptActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.buyer.view.WaitingSellerTransferConfirmationActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller.safeconfirm.ExtraTransferConfirmationActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller.view.SellerTransferConfirmationActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.sending.buyer.view.BuyerSendingActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.sending.seller.view.WaitingSendingActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.waiting.view.WaitingConfirmationActivity;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.stub.backend.BackendStub;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The deal step screens on the stand-in: each screen acts or follows the counterparty's move
 * (its 10-second poll runs on a test clock) and opens the next step. Alice buys from Bob's
 * SELL ad ad-1 (Bob sells, Alice pays) unless said otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OtcTestApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DealStepScreensTest {

    /**
     * Login strings for the two test users; signIn picks the password by comparing with ALICE, so
     * any other login gets the second password.
     */
    private static final String ALICE = "alice@example.com";
    private static final String BOB = "bob@example.com";

    /**
     * Replaces the computation scheduler for the whole test, so periodic work only advances when a
     * test calls advanceTimeBy and each poll fires at a known point.
     */
    private final TestScheduler clock = new TestScheduler();
    private OtcTestApp app;
    private CoinApi coins;

    @Before
    public void setUp() {
        // The cast holds because @Config sets OtcTestApp as the application class.
        app = (OtcTestApp) RuntimeEnvironment.getApplication();
        // One CoinApi serves every direct call; each request goes as whichever user signIn chose
        // last.
        coins = app.getFeature(CoinRepository.class).getCoinApi();
        // the app start hands the network state to the deal update stream
        app.getFeature(CoinRepository.class).getCoinSocket().setEnabled(true);
        // After this, every Schedulers.computation() lookup returns clock, including the default
        // scheduler behind RxJava's interval and timer operators. It must run before any screen
        // subscribes.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void tearDown() {
        // Clears the handler so later tests in the same JVM get the normal computation scheduler
        // back.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    /**
     * The session chosen here stays in force until the next call; it is not restored afterwards.
     */
    private void signIn(String login) {
        app.signIn(login, login.equals(ALICE) ? "Secret123" : "Secret456");
    }

    /** Alice opens a deal on the ad (on ad-2, Bob's BUY ad, she sells with her card). */
    private String aliceOpens(String ad) {
        signIn(ALICE);
        return coins.createDeal(ad, new BigDecimal("400"), ad.equals("ad-2") ? "card-1" : null).blockingFirst().getDealId();
    }

    /** Moves the deal as the given user, through the app's repository. */
    private void as(String login, Runnable action) {
        signIn(login);
        action.run();
    }

    /**
     * Returns the deal as that user's request sees it; the login stays signed in afterwards.
     */
    private OtcDeal seenBy(String login, String dealId) {
        signIn(login);
        return coins.getDeal(dealId).blockingFirst();
    }

    /**
     * With a null section no EXTRA_OTC_SECTION extra is added. setup() runs create, start and
     * resume, so the screen's first load and subscriptions are already in place when it is
     * returned.
     */
    private <T extends Activity> T open(Class<T> screen, OtcDeal deal, String section) {
        Intent intent = new Intent(app, screen).putExtra("EXTRA_OTC_DEAL", deal);
        if (section != null) intent.putExtra("EXTRA_OTC_SECTION", section);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void assertOpened(Activity from, Class<?> next) {
        // getNextStartedActivity removes the intent it returns from the queue, so each call checks
        // one launch and a second call checks the launch after it.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(next.getName(), started.getComponent().getClassName());
    }

    private static DialogFragment dialog(FragmentActivity host, String tag) {
        // Idles first so that a dialog shown through a posted fragment transaction is committed
        // before the lookup. The result is null when no fragment has the tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void click(DialogFragment dialog, int id) {
        // getDialog() is only non-null once the fragment's dialog exists, which is why callers
        // look the fragment up with dialog() first.
        dialog.getDialog().findViewById(id).performClick();
        // Idles after the click so that work posted by the handler, such as dismissing the dialog
        // or navigating, finishes before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the raw status from BackendStub's stored deals, bypassing the app entirely; returns
     * null when no stored deal has the id.
     */
    private String status(String dealId) {
        for (JsonObject deal : BackendStub.state().deals()) {
            if (deal.get("id").getAsString().equals(dealId)) return deal.get("status").getAsString();
        }
        return null;
    }

    /**
     * Moves the stored deal's updateDate 31 minutes into the past on the real wall clock. The
     * screen then sees the dispute timeout as elapsed on its next poll without waiting real time,
     * because this timestamp is not governed by the TestScheduler.
     */
    private void agePastDisputeTimeout(String dealId) {
        for (JsonObject deal : BackendStub.state().deals()) {
            if (deal.get("id").getAsString().equals(dealId)) {
                deal.addProperty("updateDate", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(31));
            }
        }
    }

    @Test
    public void buyerAcceptsAnIncomingDealAndGoesOnToPay() {
        String id = aliceOpens("ad-2");
        // ad-2 is a BUY ad, so ALICE's deal on it is an incoming deal for BOB, and the accept
        // screen opens in the BUY section as BOB.
        AcceptActivity accept = open(AcceptActivity.class, seenBy(BOB, id), "BUY");

        // The asserts that follow rely on the accept request and the navigation completing within
        // the click, with no clock advance.
        accept.findViewById(R.id.accept_button).performClick();

        assertEquals("ACCEPTED", status(id));
        assertOpened(accept, BuyerSendingActivity.class);
        assertTrue(accept.isFinishing());
    }

    @Test
    public void acceptingADealCancelledMeanwhileShowsTheErrorAndKeepsTheActions() {
        String id = aliceOpens("ad-2");
        AcceptActivity accept = open(AcceptActivity.class, seenBy(BOB, id), "BUY");
        // ALICE cancels behind the open screen, so the screen still holds the deal as it was
        // before the cancel.
        as(ALICE, () -> coins.cancelDeal(id).blockingFirst());

        // as() left ALICE signed in; the accept has to go out as BOB.
        signIn(BOB);
        accept.findViewById(R.id.accept_button).performClick();

        // The refused accept leaves the deal CANCELLED, shows a toast, brings the action buttons
        // back and hides the progress bar, so the user can act again.
        assertEquals("CANCELLED", status(id));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, accept.findViewById(R.id.actions_layout).getVisibility());
        assertEquals(View.GONE, accept.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void initiatorWaitsUntilTheCounterpartyAcceptsThenPays() {
        String id = aliceOpens("ad-1");
        WaitingConfirmationActivity waiting = open(WaitingConfirmationActivity.class, seenBy(ALICE, id), "BUY");
        // The countdown text is already filled in right after setup, before any clock advance.
        assertTrue(((android.widget.TextView) waiting.findViewById(R.id.timer_text_view)).getText().length() > 0);

        as(BOB, () -> coins.acceptDeal(id, null).blockingFirst());
        // Signs ALICE back in so the screen's poll requests the deal as the initiator.
        signIn(ALICE);
        // Advancing the clock fires the pending poll, which sees ACCEPTED and moves on to the
        // payment screen.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);

        assertOpened(waiting, BuyerSendingActivity.class);
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void buyerConfirmsThePaymentSentAndWaitsForTheSeller() {
        String id = aliceOpens("ad-1");
        as(BOB, () -> coins.acceptDeal(id, null).blockingFirst());
        BuyerSendingActivity sending = open(BuyerSendingActivity.class, seenBy(ALICE, id), null);

        // The first button only opens ConfirmActionDialog; the payment is marked only when
        // confirm_button inside that dialog is clicked.
        sending.findViewById(R.id.sending_confirm_button).performClick();
        click(dialog(sending, "ConfirmActionDialog"), R.id.confirm_button);

        assertEquals("CONFIRMED_TRANSFER", status(id));
        assertOpened(sending, WaitingSellerTransferConfirmationActivity.class);
    }

    @Test
    public void sellerSeesTheBuyerMarkedPaidAndGoesToConfirmReceipt() {
        String id = aliceOpens("ad-1");
        as(BOB, () -> coins.acceptDeal(id, null).blockingFirst());
        WaitingSendingActivity waiting = open(WaitingSendingActivity.class, seenBy(BOB, id), null);

        as(ALICE, () -> coins.confirmPaid(id).blockingFirst());
        // The poll must run as BOB, the seller, so he is signed in again after ALICE's
        // confirmPaid.
        signIn(BOB);
        clock.advanceTimeBy(10, TimeUnit.SECONDS);

        assertOpened(waiting, SellerTransferConfirmationActivity.class);
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void sellerCanOpenADisputeOnlyOnceTheDisputeTimeoutHasRunOut() {
        String id = aliceOpens("ad-1");
        as(BOB, () -> coins.acceptDeal(id, null).blockingFirst());
        as(ALICE, () -> coins.confirmPaid(id).blockingFirst());
        SellerTransferConfirmationActivity confirm = open(SellerTransferConfirmationActivity.class, seenBy(BOB, id), null);
        View dispute = confirm.findViewById(R.id.start_dispute_button);
        // Right after confirmPaid the deal's updateDate is recent, so the dispute button starts
        // hidden.
        assertEquals(View.GONE, dispute.getVisibility());
        // Confirming receipt from this screen opens the extra confirmation screen rather than
        // completing the deal at once.
        confirm.findViewById(R.id.received_button).performClick();
        assertOpened(confirm, ExtraTransferConfirmationActivity.class);

        agePastDisputeTimeout(id);
        // 20 seconds covers two poll periods, so a poll runs after the aging and reveals the
        // button.
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, dispute.getVisibility());
        assertEquals("Open a dispute", ((TextView) dispute).getText().toString());

        // The dispute request moves the deal to DISPUTE and the screen opens the deal chat.
        dispute.performClick();
        assertEquals("DISPUTE", status(id));
        assertOpened(confirm, ChatActivity.class);
    }

    @Test
    public void safeConfirmSendsTheCoinsAfterTheWaitAndAsksForARating() {
        String id = aliceOpens("ad-1");
        as(BOB, () -> coins.acceptDeal(id, null).blockingFirst());
        as(ALICE, () -> coins.confirmPaid(id).blockingFirst());
        // The balance is recorded before the release, so the later check only needs it to have
        // grown.
        BigDecimal aliceBtc = BackendStub.state().balance("+15550000001", "BTC");
        ExtraTransferConfirmationActivity safe = open(ExtraTransferConfirmationActivity.class, seenBy(BOB, id), null);
        assertEquals(View.GONE, safe.findViewById(R.id.agree_layout).getVisibility());

        // This wait runs on the main Looper's clock rather than on the TestScheduler, so the
        // Looper is idled for 7 seconds instead of advancing clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.VISIBLE, safe.findViewById(R.id.agree_layout).getVisibility());
        // The send button stays disabled until the agree checkbox is checked.
        assertTrue(!safe.findViewById(R.id.send_crypto_button).isEnabled());
        assertEquals("Send BTC", ((TextView) safe.findViewById(R.id.send_crypto_button)).getText().toString());
        assertEquals("I agree to send the BTC to the buyer", ((TextView) safe.findViewById(R.id.agree_hint_text_view)).getText().toString());
        ((CheckBox) safe.findViewById(R.id.agree_check_box)).setChecked(true);
        safe.findViewById(R.id.send_crypto_button).performClick();
        // As with the buyer's confirm, the release happens only once the ConfirmActionDialog is
        // confirmed.
        click(dialog(safe, "ConfirmActionDialog"), R.id.confirm_button);

        assertEquals("COMPLETED", status(id));
        // After release, the deal is COMPLETED, the BTC balance of the account queried above has
        // risen, and RateDealDialog is shown.
        assertTrue(BackendStub.state().balance("+15550000001", "BTC").compareTo(aliceBtc) > 0);
        assertNotNull(dialog(safe, "RateDealDialog"));
    }

    @Test
    public void confirmationScreensBroughtBackForAnotherDealFollowThatDeal() {
        String first = aliceOpens("ad-1");
        // ALICE is still signed in from aliceOpens; the amount of 500 tells this deal apart from
        // the first one's 400.
        String second = coins.createDeal("ad-1", new BigDecimal("500"), null).blockingFirst().getDealId();
        // Both deals are brought to the same paid status, so only the delivered intent tells the
        // screens which deal to follow.
        for (String id : new String[] {first, second}) {
            as(BOB, () -> coins.acceptDeal(id, null).blockingFirst());
            as(ALICE, () -> coins.confirmPaid(id).blockingFirst());
        }
        // Controllers are kept instead of plain activities so that newIntent can be delivered to
        // the running screen.
        ActivityController<WaitingSellerTransferConfirmationActivity> buyer = Robolectric.buildActivity(
                WaitingSellerTransferConfirmationActivity.class,
                new Intent(app, WaitingSellerTransferConfirmationActivity.class).putExtra("EXTRA_OTC_DEAL", seenBy(ALICE, first))).setup();
        // Delivers the second deal to the already running buyer screen; from then on the screen
        // should follow the second deal.
        buyer.newIntent(new Intent(app, WaitingSellerTransferConfirmationActivity.class).putExtra("EXTRA_OTC_DEAL", seenBy(ALICE, second)));
        ActivityController<SellerTransferConfirmationActivity> seller = Robolectric.buildActivity(
                SellerTransferConfirmationActivity.class,
                new Intent(app, SellerTransferConfirmationActivity.class).putExtra("EXTRA_OTC_DEAL", seenBy(BOB, first))).setup();
        seller.newIntent(new Intent(app, SellerTransferConfirmationActivity.class).putExtra("EXTRA_OTC_DEAL", seenBy(BOB, second)));

        // Cancels only the first deal, straight in BackendStub state and outside the API, so a
        // screen still polling the first deal would react to the change.
        for (JsonObject deal : BackendStub.state().deals()) {
            if (deal.get("id").getAsString().equals(first)) deal.addProperty("status", "CANCELLED");
        }
        clock.advanceTimeBy(10, TimeUnit.SECONDS);

        // Neither screen closes, and both show the 500 amount, which shows that after newIntent
        // each one polls the second deal.
        assertFalse(buyer.get().isFinishing());
        assertTrue(((TextView) buyer.get().findViewById(R.id.waiting_notify_text_view)).getText().toString().contains("500"));
        assertFalse(seller.get().isFinishing());
        assertTrue(((TextView) seller.get().findViewById(R.id.buyer_sum_text_view)).getText().toString().contains("500"));
    }

    @Test
    public void buyerSeesTheSellerReleaseAndBlocksHimFromTheRatingDialog() {
        String id = aliceOpens("ad-1");
        as(BOB, () -> coins.acceptDeal(id, null).blockingFirst());
        as(ALICE, () -> coins.confirmPaid(id).blockingFirst());
        WaitingSellerTransferConfirmationActivity waiting =
                open(WaitingSellerTransferConfirmationActivity.class, seenBy(ALICE, id), null);
        // The buyer's dispute button starts hidden on this screen.
        assertEquals(View.GONE, waiting.findViewById(R.id.start_dispute_button).getVisibility());

        // Marks every stored deal COMPLETED in BackendStub state, including this one, without
        // going through the seller's screens.
        for (JsonObject deal : BackendStub.state().deals()) deal.addProperty("status", "COMPLETED");
        // The next poll sees COMPLETED and shows RateDealDialog, which dialog() then finds.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        click(dialog(waiting, "RateDealDialog"), R.id.block_text_view);

        // Blocking from the rating dialog adds otc-bob to ALICE's blocked list in BackendStub and
        // closes the waiting screen.
        assertTrue(BackendStub.state().user(ALICE).blocked.contains("otc-bob"));
        assertTrue(waiting.isFinishing());
    }
}

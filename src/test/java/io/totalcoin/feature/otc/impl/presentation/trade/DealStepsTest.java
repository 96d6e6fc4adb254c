/*
 * Runs the accept and waiting presenters directly against the app's CoinRepository, with a plain
 * Screen object in place of an Activity to record what they pass to the view. Each test creates a
 * deal as alice through aliceBuysFromBob, which also fills the app and coins fields. It then
 * builds a presenter from the repository's socket and CoinApi plus the AppComponent storage,
 * attaches the Screen and hands it the deal id. Finally it calls load and action methods in turn
 * and checks the status of the deal recorded after each call.
 */
package io.totalcoin.feature.otc.impl.presentation.trade;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.otc.impl.OtcTestApp;
import io.totalcoin.feature.otc.impl.presentation.trade.accept.AcceptContract;
import io.totalcoin.feature.otc.impl.presentation.trade.accept.impl.AcceptPresenterImpl;
import io.totalcoin.feature.otc.impl.presentation.trade.waiting.WaitingContract;
import io.totalcoin.feature.otc.impl.presentation.trade.waiting.presenter.WaitingPresenter;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The deal's first steps through the step presenters and the data component, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OtcTestApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DealStepsTest {

    /**
     * One recorder implements both view contracts, so it can serve either presenter. showOffer and
     * showDeal both write shown, showError writes closed, and onError keeps the throwable; the
     * loading and timer callbacks are ignored.
     */
    private static final class Screen implements AcceptContract.AcceptView, WaitingContract.View2 {
        OtcDeal shown;
        OtcDeal closed;
        Throwable error;

        @Override public void showOffer(OtcDeal deal) { shown = deal; }
        @Override public void showDeal(OtcDeal deal) { shown = deal; }
        /**
         * This callback receives a deal, not an exception, and the waiting presenter's cancel
         * result arrives here.
         */
        @Override public void showError(OtcDeal deal) { closed = deal; }
        @Override public void setLoading(boolean loading) { }
        @Override public void showLoading(boolean loading) { }
        @Override public void setRemainingTime(long time) { }
        @Override public void showTimer(long remainingMillis) { }
        @Override public void onError(Throwable throwable) { error = throwable; }
    }

    private OtcTestApp app;
    private CoinRepository coins;

    private OtcDeal aliceBuysFromBob() {
        app = (OtcTestApp) RuntimeEnvironment.getApplication();
        coins = app.getFeature(CoinRepository.class);
        app.signIn("alice@example.com", "Secret123");
        return coins.getCoinApi().createDeal("ad-1", new BigDecimal("401"), null).blockingFirst();
    }

    @Test
    public void counterpartyAcceptsTheNewDealAndTheBuyerMarksItPaid() {
        OtcDeal deal = aliceBuysFromBob();
        // bob is signed in before the presenter is built and used, so the accept request goes out
        // as the counterparty.
        app.signIn("bob@example.com", "Secret456");
        AcceptPresenterImpl accept = new AcceptPresenterImpl(coins.getCoinSocket(), coins.getCoinApi(),
                app.getFeature(AppComponent.class).getStorage());
        Screen screen = new Screen();
        accept.attachView(screen);
        // The deal id is what setCode receives; loadOffer then fetches that deal.
        accept.setCode(deal.getDealId());

        accept.loadOffer();
        assertEquals("CREATED", screen.shown.getStatus());
        accept.acceptOffer(null);
        // A null error together with an ACCEPTED shown deal means the accept succeeded and the
        // presenter pushed the updated deal to the view.
        assertNull(screen.error);
        assertEquals("ACCEPTED", screen.shown.getStatus());

        // Switches back to alice for the buyer's step; confirmPaid returns the deal with its new
        // CONFIRMED_TRANSFER status.
        app.signIn("alice@example.com", "Secret123");
        assertEquals("CONFIRMED_TRANSFER", coins.getCoinApi().confirmPaid(deal.getDealId()).blockingFirst().getStatus());
    }

    @Test
    public void initiatorCancelsWhileWaitingAndTheClosedDealIsShown() {
        OtcDeal deal = aliceBuysFromBob();
        // alice is still signed in from aliceBuysFromBob, so the waiting presenter acts as the
        // initiator.
        WaitingPresenter waiting = new WaitingPresenter(coins.getCoinSocket(), coins.getCoinApi(),
                app.getFeature(AppComponent.class).getStorage());
        Screen screen = new Screen();
        waiting.attachView(screen);
        waiting.setDealId(deal.getDealId());

        waiting.loadDeal();
        assertEquals("CREATED", screen.shown.getStatus());
        waiting.cancelDeal();
        // The cancelled deal reaches the view through showError rather than showDeal, so shown
        // still holds the CREATED deal.
        assertEquals("CANCELLED", screen.closed.getStatus());
    }
}

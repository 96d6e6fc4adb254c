/*
 * Walks the card-picking and amount-entry screens of an OTC trade under Robolectric against
 * BackendStub. A bare Activity acts as host: a screen's static start method launches from it,
 * open() takes the next Intent that host started and builds the matching activity, and tests then
 * point host at the screen that launches the following one. offer() fetches an ad through CoinApi
 * and reshapes it into OtcOffer. enterFiat sets the amount, and openedDeal reads the OtcDeal
 * handed to WaitingConfirmationActivity. One test drives CardsPresenterImpl directly through the
 * Shown view.
 */
package io.totalcoin.feature.otc.impl.presentation.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.OtcTestApp;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.trade.cards.CardsContract;
import io.totalcoin.feature.otc.impl.presentation.trade.cards.presenter.CardsPresenterImpl;
import io.totalcoin.feature.otc.impl.presentation.trade.cards.view.CardsActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.inputamount.view.InputAmountActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.newcard.view.NewCardActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.waiting.view.WaitingConfirmationActivity;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Card;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.ui.widgets.coinswitcher.CoinSwitcherView;
import io.totalcoin.stub.backend.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.math.BigDecimal;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking, adding and removing a card, and opening a deal from the amount screen, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OtcTestApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CardsAmountScreensTest {

    private OtcTestApp app;
    private CoinRepository coins;
    /**
     * The activity whose started intents open() reads. Tests reassign it to whichever screen
     * should have launched the next one.
     */
    private Activity host;

    @Before
    public void setUp() {
        BackendStub.start();
        app = (OtcTestApp) RuntimeEnvironment.getApplication();
        coins = app.getFeature(CoinRepository.class);
        app.signIn("+15550000001", "Secret123");
        // A bare Activity is enough to receive the start calls and record the intents they fire.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Bob's ad as the offers list hands it on. */
    private OtcOffer offer(String adId) {
        Gson gson = app.getFeature(NetworkComponent.class).getGson();
        // Serialising the advertisement with the app's own Gson and parsing the result as OtcOffer
        // turns the type returned by getAdvertisement into the offer type the screens take.
        return gson.fromJson(gson.toJson(coins.getCoinApi().getAdvertisement(adId).blockingGet()), OtcOffer.class);
    }

    private <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call sees only the next
        // launch. The class-name check fails at once if a different screen was started.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void enterFiat(Activity screen, String amount) {
        ((CoinSwitcherView) screen.findViewById(R.id.coin_switcher_view)).setFiatValue(new BigDecimal(amount));
    }

    private static OtcDeal openedDeal(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(WaitingConfirmationActivity.class.getName(), intent.getComponent().getClassName());
        // The deal is read back from the Parcelable extra, which is what
        // WaitingConfirmationActivity would receive.
        return intent.getParcelableExtra("EXTRA_OTC_DEAL");
    }

    @Test
    public void pickedCardGoesIntoTheDealWithinTheWalletCap() {
        // A wallet holding 0.01 BTC with USD as its fiat; that balance is what caps the amount
        // further down.
        Wallet wallet = new Wallet("w", "btc-alice", new BigDecimal("0.01"), 0L, "Bitcoin", "BTC", "USD",
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        CardsActivity.startForOffer(host, "SELL", offer("ad-2"), wallet);
        CardsActivity cards = open(CardsActivity.class);
        coins.getCoinSocket().setEnabled(true);
        RecyclerView list = cards.findViewById(R.id.cards_recycler_view);
        // The signed-in user starts with one card, the one whose number later appears in the
        // deal's requisites.
        assertEquals(1, list.getAdapter().getItemCount());
        // Idling the main looper runs the posted layout work, so a view holder exists at position
        // 0 before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a card finishes CardsActivity and starts InputAmountActivity from it, hence host
        // becomes cards.
        assertTrue(cards.isFinishing());
        host = cards;
        InputAmountActivity amount = open(InputAmountActivity.class);
        // 0.01 BTC at 39800 caps the amount at 394 (100/101 of the wallet's value), below the ad's 2000
        enterFiat(amount, "500");
        // 500 is above the wallet cap, so continue stays disabled. 300 is within both the cap and
        // the ad's range, so tapping it opens the deal.
        assertFalse(amount.findViewById(R.id.continue_button).isEnabled());
        enterFiat(amount, "300");
        amount.findViewById(R.id.continue_button).performClick();

        OtcDeal deal = openedDeal(amount);
        assertEquals("CREATED", deal.getStatus());
        assertEquals(0, new BigDecimal("300").compareTo(deal.getAmount()));
        // The picked card's number travels into the deal as its requisites.
        assertEquals("4111 1111 1111 1111", deal.getRequisites());
    }

    @Test
    public void newCardJoinsTheListAndARemovedOneLeavesIt() {
        // With a null wallet there is no wallet cap; this test only adds and removes cards.
        CardsActivity.startForOffer(host, "SELL", offer("ad-2"), null);
        CardsActivity cards = open(CardsActivity.class);
        coins.getCoinSocket().setEnabled(true);
        RecyclerView list = cards.findViewById(R.id.cards_recycler_view);

        // The add action opens NewCardActivity from the cards screen, so host is moved to it.
        cards.findViewById(R.id.add_requisites_layout).performClick();
        host = cards;
        NewCardActivity newCard = open(NewCardActivity.class);
        ((EditText) newCard.findViewById(R.id.new_card_card_number_edit_text)).setText("5500 0000 0000 0004");
        ((EditText) newCard.findViewById(R.id.new_card_card_holder_edit_text)).setText("ALICE ABLE");
        newCard.findViewById(R.id.save_button).performClick();
        assertTrue(newCard.isFinishing());
        // The CardsActivity still open behind the form gains the new card without being reopened,
        // giving two items.
        assertEquals(2, list.getAdapter().getItemCount());

        // the screen's remove action (its card pop-up menu) goes to the presenter's selectCard
        CardsPresenterImpl presenter = new CardsPresenterImpl(coins.getCoinSocket(), coins.getCoinApi(),
                app.getFeature(AppComponent.class).getStorage());
        // A separate presenter over the same socket, API and storage, with Shown as its view, so
        // the removal can be observed directly.
        Shown shown = new Shown();
        presenter.attachView(shown);
        presenter.setCardType(2);
        presenter.hideLoading();
        // Removing "card-1", the initial card, must report no error and leave only the newly added
        // card, both in the view's list and in BackendStub's card store.
        presenter.selectCard("card-1");
        assertNull(shown.error);
        assertEquals(1, shown.cards.size());
        assertEquals("5500 0000 0000 0004", shown.cards.get(0).getRequisites());
        assertEquals(1, BackendStub.state().cards().size());
    }

    @Test
    public void dealIsOpenedOnlyForAnAmountWithinTheOfferLimits() {
        // The BUY side with ad-1 and no wallet, so only the offer's own limits bound the amount.
        InputAmountActivity.start(host, "BUY", offer("ad-1"));
        InputAmountActivity amount = open(InputAmountActivity.class);
        String hint = ((TextView) amount.findViewById(R.id.hint_text_view)).getText().toString();
        // The hint must name both limits, 100 and 5000. It is passed as the assert message, so a
        // failure prints the actual hint.
        assertTrue(hint, hint.contains("100") && hint.contains("5000"));

        // 50 is below the minimum and 6000 is above the maximum, so both keep continue disabled;
        // 401 lies inside the range and enables it.
        enterFiat(amount, "50");
        assertFalse(amount.findViewById(R.id.continue_button).isEnabled());
        enterFiat(amount, "6000");
        assertFalse(amount.findViewById(R.id.continue_button).isEnabled());
        enterFiat(amount, "401");
        assertTrue(amount.findViewById(R.id.continue_button).isEnabled());
        amount.findViewById(R.id.continue_button).performClick();

        OtcDeal deal = openedDeal(amount);
        assertEquals("CREATED", deal.getStatus());
        assertEquals(0, new BigDecimal("401").compareTo(deal.getAmount()));
        // Opening the deal also finishes the amount screen.
        assertTrue(amount.isFinishing());
    }

    @Test
    public void changedOfferIsShownAndItsNewTermsAreUsedForTheDeal() throws InterruptedException {
        OtcOffer seen = offer("ad-1");
        // The offer given to the screen has its price changed locally to 39000, so it no longer
        // matches what BackendStub holds for ad-1.
        seen.setPrice(new BigDecimal("39000"));
        InputAmountActivity.start(host, "BUY", seen);
        InputAmountActivity amount = open(InputAmountActivity.class);

        enterFiat(amount, "390");
        // The first continue finds the difference and shows OfferDiffDialog instead of starting a
        // deal. Idling lets the dialog attach, and no activity has been started yet.
        amount.findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment diff = (DialogFragment) amount.getSupportFragmentManager().findFragmentByTag("OfferDiffDialog");
        assertNotNull(diff);
        assertNull(shadowOf(amount).getNextStartedActivity());

        // Confirming inside the dialog accepts the changed terms. The screen's own continue button
        // then has to be tapped again to open the deal.
        diff.getDialog().findViewById(R.id.continue_button).performClick();
        // the continue button drops a second tap within half a second (of the wall clock)
        Thread.sleep(600);
        amount.findViewById(R.id.continue_button).performClick();

        OtcDeal deal = openedDeal(amount);
        // The deal uses a rate of 40100 rather than the 39000 set on the offer the screen was
        // given.
        assertEquals(0, new BigDecimal("40100").compareTo(deal.getRate()));
    }

    /**
     * Minimal CardsView: it keeps only the last card list and the last error, and ignores loading
     * and timer calls.
     */
    private static final class Shown implements CardsContract.CardsView {
        List<Card> cards;
        Throwable error;

        @Override public void setLoading(boolean loading) { }
        @Override public void showCards(List<Card> list) { cards = list; }
        @Override public void showTimer(long millis) { }
        @Override public void onError(Throwable throwable) { error = throwable; }
    }
}

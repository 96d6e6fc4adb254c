/*
 * Exercises the review list, review editor and trader profile screens with the app's real
 * components over BackendStub, signed in as alice. Screens are reached the way the app reaches
 * them: a test calls a screen's static start on a bare host Activity, and open takes the intent
 * the host queued, checks its target class and builds the screen from it. Backend effects are read
 * straight from BackendStub state, mostly the reviews array in the otcReview area.
 */
package io.totalcoin.feature.otc.impl.presentation.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.otc.impl.OtcTestApp;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.trade.reviewedit.ReviewEditActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.reviewlist.ReviewListActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.userprofile.UserProfileActivity;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.stub.backend.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviews and the trader profile over the real components and the backend stand-in, as alice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OtcTestApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ReviewScreensTest {

    private OtcTestApp app;
    private CoinApi coins;
    /**
     * A plain Activity built in setUp; the screens' start helpers launch from it, and
     * shadowOf(host) queues the intents they produce.
     */
    private Activity host;

    @Before
    public void setUp() {
        // Runs before the app and its CoinApi are obtained, so BackendStub is started before any
        // request goes out.
        BackendStub.start();
        app = (OtcTestApp) RuntimeEnvironment.getApplication();
        coins = app.getFeature(CoinRepository.class).getCoinApi();
        app.signIn("alice@example.com", "Secret123");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends Activity> T open(Class<T> screen) {
        // Consumes one queued intent; if nothing was started it is null and the next line throws,
        // and a different target class fails the assertion.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static JsonArray reviews() {
        // Returns the live array held in BackendStub state, so adding to it changes what later
        // requests return.
        return BackendStub.state().area("otcReview").getAsJsonArray("reviews");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void allReviewsLoadTheNextPageWhenScrolledToTheEnd() {
        // Adds 42 copies of the first stored review, with dates decreasing by one from the base
        // value so that each copy is distinct and the copies sort in order.
        for (int i = 0; i < 42; i++) {
            JsonObject review = reviews().get(0).getAsJsonObject().deepCopy();
            review.addProperty("date", 1750000000000L - i);
            reviews().add(review);
        }
        ReviewListActivity.start(host, "otc-bob");
        ReviewListActivity activity = open(ReviewListActivity.class);
        RecyclerView list = activity.findViewById(R.id.review_recycler_view);
        // The total of 45 is 42 copies plus 3 reviews already stored; the first page holds only 40
        // of them.
        assertEquals("Reviews: 45", text(activity, R.id.reviews_count_text_view));
        assertEquals(40, list.getAdapter().getItemCount());

        // Scrolls to the last loaded row, then idles 5 seconds of main Looper time so the smooth
        // scroll and the next-page request both run.
        list.smoothScrollToPosition(39);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);

        // The second page adds the remaining 5 reviews, for 45 in all.
        assertEquals(45, list.getAdapter().getItemCount());
    }

    @Test
    public void aReviewIsLeftOnAFinishedDealAndEditedLater() {
        OtcDeal deal = coins.createDeal("ad-1", new BigDecimal("401"), null).blockingFirst();
        // The cancel makes the deal finished, which the first send needs in order to succeed.
        coins.cancelDeal(deal.getDealId()).blockingFirst();
        // The last argument is the rate; the edit below passes 0, and the stored review's rate
        // ends up 0.
        ReviewEditActivity.start(host, deal.getDealId(), "BUY", "", 1);
        ReviewEditActivity activity = open(ReviewEditActivity.class);
        ((EditText) activity.findViewById(R.id.feedback_edit_text)).setText("Great trader");
        activity.findViewById(R.id.send_feedback_button).performClick();
        // A successful send closes the screen.
        assertTrue(activity.isFinishing());

        OtcDeal rated = coins.getDeal(deal.getDealId()).blockingFirst();
        assertTrue(rated.isRated());
        // The second start passes the previous review text, so the field opens prefilled with it.
        ReviewEditActivity.start(host, deal.getDealId(), "BUY", rated.getPreviousReview().getReviewText(), 0);
        activity = open(ReviewEditActivity.class);
        EditText field = activity.findViewById(R.id.feedback_edit_text);
        assertEquals("Great trader", field.getText().toString());
        field.setText("Changed my mind");
        activity.findViewById(R.id.send_feedback_button).performClick();

        JsonObject review = reviews().get(reviews().size() - 1).getAsJsonObject();
        // Four reviews means 3 stored ones plus one: the edit replaced this deal's review instead
        // of adding a second one.
        assertEquals(4, reviews().size());
        assertEquals("Changed my mind", review.get("text").getAsString());
        assertEquals(0, review.get("rate").getAsInt());
    }

    @Test
    public void skippingSendsTheRatingAloneAndAnOpenDealCannotBeReviewed() {
        // The deal stays open (created, not cancelled) for the first attempt.
        OtcDeal deal = coins.createDeal("ad-1", new BigDecimal("401"), null).blockingFirst();
        ReviewEditActivity.start(host, deal.getDealId(), "SELL", "", 1);
        ReviewEditActivity activity = open(ReviewEditActivity.class);
        activity.findViewById(R.id.send_feedback_button).performClick();
        // Sending on an open deal fails: the screen stays open, shows a toast and keeps the send
        // button visible.
        assertFalse(activity.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send_feedback_button).getVisibility());

        coins.cancelDeal(deal.getDealId()).blockingFirst();
        // After the cancel, skip closes the screen and posts a review for this deal with empty
        // text.
        activity.findViewById(R.id.skip_button).performClick();
        assertTrue(activity.isFinishing());
        JsonObject review = reviews().get(reviews().size() - 1).getAsJsonObject();
        assertEquals(deal.getDealId(), review.get("dealId").getAsString());
        assertEquals("", review.get("text").getAsString());
    }

    @Test
    public void aSkippedRatingStillReachesTheServerAfterTheScreenCloses() {
        OtcDeal deal = coins.createDeal("ad-1", new BigDecimal("401"), null).blockingFirst();
        coins.cancelDeal(deal.getDealId()).blockingFirst();
        TestScheduler io = new TestScheduler();
        // From here on, io-scheduler work is held in this TestScheduler until triggerActions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        ReviewEditActivity.start(host, deal.getDealId(), "SELL", "", 1);
        ActivityController<ReviewEditActivity> screen = Robolectric.buildActivity(ReviewEditActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();

        screen.get().findViewById(R.id.skip_button).performClick();
        // The screen is fully destroyed while the skip request is still queued on io;
        // triggerActions then runs it, showing that the rating send outlives the screen.
        screen.pause().stop().destroy();
        io.triggerActions();

        JsonObject review = reviews().get(reviews().size() - 1).getAsJsonObject();
        assertEquals(deal.getDealId(), review.get("dealId").getAsString());
        // The rate of 1 comes from the start argument, since skipping sends no text.
        assertEquals(1, review.get("rate").getAsInt());
    }

    @Test
    public void traderProfileShowsReviewsAndBlocksAndUnblocks() {
        // bob's OtcUser is fetched as bob himself, then alice is signed back in so the profile is
        // seen from her side.
        app.signIn("bob@example.com", "Secret456");
        OtcUser bob = coins.getCurrentUser().blockingFirst();
        app.signIn("alice@example.com", "Secret123");
        UserProfileActivity.start(host, "BUY", bob, "BTC");
        UserProfileActivity activity = open(UserProfileActivity.class);

        assertEquals("bob", text(activity, R.id.user_nickname_text_view));
        // The counts come from the 3 reviews stored in BackendStub: 2 likes, 1 dislike, and only 2
        // rows in the profile's list.
        assertEquals("2", text(activity, R.id.like_count_text_view));
        assertEquals("1", text(activity, R.id.dislike_count_text_view));
        assertEquals("Reviews: 3", text(activity, R.id.reviews_count_text_view));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.review_recycler_view)).getAdapter().getItemCount());

        // Block and unblock each change otc-bob's entry in the blocked list of the BackendStub
        // user with that key, and swap which of the two buttons is visible.
        activity.findViewById(R.id.block_button).performClick();
        assertTrue(BackendStub.state().user("+15550000001").blocked.contains("otc-bob"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unblock_button).getVisibility());
        activity.findViewById(R.id.unblock_button).performClick();
        assertFalse(BackendStub.state().user("+15550000001").blocked.contains("otc-bob"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.block_button).getVisibility());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_all_text_view).getVisibility());
        activity.findViewById(R.id.show_all_text_view).performClick();
        // show all opens the full review list for this trader, passing otc-bob as
        // EXTRA_OTC_USER_ID.
        assertEquals("otc-bob", open(ReviewListActivity.class).getIntent().getStringExtra("EXTRA_OTC_USER_ID"));
    }
}

/*
 * Drives the OTC settings-area screens in Robolectric against the backend stub, using the test
 * application's real components, and checks both what each screen shows and what the server state
 * becomes. Each test seeds or reads BackendStub.state() directly, then builds the activity with
 * setup() so its lifecycle runs through to resume before the views are inspected. Screens opened
 * through a static start method are launched from a plain host activity. The intent that host
 * recorded is then replayed, so the extras come from the real starter.
 */
package io.totalcoin.feature.otc.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.otc.impl.presentation.blocked.BlockedUsersActivity;
import io.totalcoin.feature.otc.impl.presentation.offers.view.HelpMessageActivity;
import io.totalcoin.feature.otc.impl.presentation.settings.SettingsActivity;
import io.totalcoin.feature.otc.impl.presentation.statistics.StatisticsActivity;
import io.totalcoin.feature.otc.impl.presentation.statuspro.StatusProDescriptionActivity;
import io.totalcoin.stub.backend.BackendStub;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The OTC settings screens over the real components and the backend stand-in, signed in as alice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OtcTestApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OtcSettingsScreensTest {

    @Before
    public void setUp() {
        // Runs before signIn, which logs in against the stub's state and saves the tokens the
        // app's HTTP client sends.
        BackendStub.start();
        ((OtcTestApp) RuntimeEnvironment.getApplication()).signIn("+15550000001", "Secret123");
    }

    @Test
    public void settingsShowTheNicknameFromTheServer() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView nickname = activity.findViewById(R.id.nickname_text_view);
        // The nickname comes from the signed-in user's server record, so this depends on signIn
        // having run in setUp.
        assertEquals("alice", nickname.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.change_text_view).getVisibility());
    }

    @Test
    public void statisticsCountWhoBlockedTheUser() {
        // Seeded before the activity is built so the screen's first load can see it: one other
        // user lists the signed-in user's id, which is expected to show as 1.
        BackendStub.state().user("+15550000002").blocked.add("otc-alice");
        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        assertEquals("1", ((TextView) activity.findViewById(R.id.blocked_by_text_view)).getText().toString());
    }

    @Test
    public void unblockingRemovesTheUserHereAndOnTheServer() {
        BackendStub.state().user("+15550000001").blocked.add("otc-bob");
        BlockedUsersActivity activity = Robolectric.buildActivity(BlockedUsersActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.otc_blocked_users_list);
        // A RecyclerView creates its child rows only in a layout pass, so measure and layout are
        // forced here; without them getChildAt(0) below would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.unblock_button).performClick();

        assertEquals(0, list.getAdapter().getItemCount());
        // Checks the server copy as well as the adapter, so the click must reach the backend and
        // not only change the local list.
        assertTrue(BackendStub.state().user("+15550000001").blocked.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_list_text_view).getVisibility());
    }

    @Test
    public void helpTextShowsItsExtrasAndCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HelpMessageActivity.start(host, "Title", "Message");
        // start() only records the intent on the host's shadow; replaying it carries the title and
        // message extras into the new activity.
        Intent intent = shadowOf(host).getNextStartedActivity();
        HelpMessageActivity activity = Robolectric.buildActivity(HelpMessageActivity.class, intent).setup().get();
        assertEquals("Title", ((TextView) activity.findViewById(R.id.tip_title_view)).getText().toString());
        assertEquals("Message", ((TextView) activity.findViewById(R.id.tips_message_view)).getText().toString());

        // Called directly with a null view; the test only passes if the handler finishes the
        // activity without touching that argument.
        activity.onUnderstandClick(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void proStatusDescriptionOpens() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StatusProDescriptionActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        StatusProDescriptionActivity activity = Robolectric.buildActivity(StatusProDescriptionActivity.class, intent).setup().get();
        assertTrue(activity.getWindow().getDecorView().isShown());
        // Each of the five text views must end up with non-empty text.
        for (int id : new int[]{R.id.other_platfrom_requirement_text_view_1, R.id.other_platfrom_requirement_text_view_2,
                R.id.other_platfrom_requirement_text_view_3, R.id.other_platfrom_requirement_text_view_4, R.id.tip_title_text_view}) {
            assertTrue(((TextView) activity.findViewById(id)).getText().length() > 0);
        }
    }
}

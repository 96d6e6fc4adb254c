/*
 * Checks the system-message list at three levels against the backend through MoreBackend: the
 * unread-count badge from the connection API, the view model's ordered list before and after one
 * message is marked read, and the list activity's rows and a row click. loadList builds a new view
 * model on every call, so nothing held by an earlier one carries over into the next reading.
 * tearDown resets MoreBackend after each test.
 */
package io.totalcoin.feature.more.impl.presentation.notices.messagelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import io.totalcoin.feature.coins.api.ConnectionApi;
import io.totalcoin.feature.more.impl.MoreBackend;
import io.totalcoin.feature.more.impl.R;
import io.totalcoin.feature.more.impl.data.MoreCoinNoticesApi;
import io.totalcoin.feature.more.impl.noticeread.NoticeReadRepositoryImpl;
import io.totalcoin.feature.more.impl.presentation.notices.message.SystemMessageActivity;
import io.totalcoin.feature.more.impl.notices.NoticesRepositoryImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.SystemMessage;
import io.totalcoin.stub.backend.BackendState;
import io.totalcoin.stub.backend.BackendStub;
import io.totalcoin.wallet.WalletApplication;

/**
 * The system messages list (unread first) and opening one, which marks it read and lowers the
 * unread badge, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SystemMessagesTest {

    private MoreBackend backend;
    private MoreCoinNoticesApi api;

    @Before
    public void setUp() {
        backend = new MoreBackend("+15550000001", "Secret123");
        // The notices API is created at the notice URL taken from the MoreBackend network
        // component.
        api = backend.api(MoreCoinNoticesApi.class, backend.network.getUrlProducer().getNoticeUrl());
    }

    @After
    public void tearDown() {
        MoreBackend.reset();
    }

    /**
     * Resets the view model, then MoreBackend.idle lets pending work finish before getValue; each
     * message becomes "guid:status", e.g. "notice-2:NEW", and if no list was published the loop
     * throws a NullPointerException.
     */
    private List<String> loadList() {
        SystemMessageListViewModel viewModel = new SystemMessageListViewModel(
                new NoticesRepositoryImpl(api, backend.network.getRequestRepeater(), backend.schedulers), backend.schedulers);
        viewModel.reset();
        MoreBackend.idle();
        List<String> shown = new ArrayList<>();
        for (SystemMessage message : viewModel.getMessages().getValue()) {
            shown.add(message.getGuid() + ":" + message.getStatus());
        }
        return shown;
    }

    @Test
    public void listShowsUnreadFirstAndAnOpenedMessageTurnsRead() {
        // connect re-reads the unread count each time, so it is connected again after the read
        // mark; the count goes from 2 to 1.
        ConnectionApi badge = backend.data.getConnectionApi();
        badge.connect().blockingAwait();
        assertEquals(2, (int) badge.getConnectionCount().blockingFirst());
        // NEW messages come before READ ones, and among the NEW ones notice-2 comes before
        // notice-1.
        assertEquals(List.of("notice-2:NEW", "notice-1:NEW", "notice-3:READ"), loadList());

        // Marking notice-2 read through its own repository moves it behind notice-1, into the read
        // group.
        new NoticeReadRepositoryImpl(api, backend.network.getRequestRepeater(), backend.schedulers)
                .setMessageRead("notice-2").blockingAwait();

        assertEquals(List.of("notice-1:NEW", "notice-2:READ", "notice-3:READ"), loadList());
        // the More badge (get/new) counts the same read state
        badge.connect().blockingAwait();
        assertEquals(1, (int) badge.getConnectionCount().blockingFirst());

        // on screen (alice signed in to the app's own graph): rows lie under their day and a row opens its message
        BackendState.Session session = BackendStub.state().login("+15550000001", "Secret123", null);
        ((WalletApplication) RuntimeEnvironment.getApplication()).getFeature(AppComponent.class).getUserSession()
                .saveValues("+15550000001", session.authToken, session.sessionToken);
        // setup() and then MoreBackend.idle let the screen's load finish before its child views
        // are read.
        SystemMessageListActivity screen = Robolectric.buildActivity(SystemMessageListActivity.class).setup().get();
        MoreBackend.idle();
        RecyclerView list = screen.findViewById(R.id.message_list);
        // each row, read or not, shows its subject over its message
        List<String> rows = new ArrayList<>();
        // Children without a message_text_view are skipped, so only message rows are collected,
        // each as "title: body".
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView body = list.getChildAt(i).findViewById(R.id.message_text_view);
            if (body != null) rows.add(((TextView) list.getChildAt(i).findViewById(R.id.title_text_view)).getText() + ": " + body.getText());
        }
        assertEquals(List.of("Welcome: Welcome to the wallet.", "Deposit: Your deposit has arrived."), rows);
        // Clicking the child at index 1 must start SystemMessageActivity; Robolectric records the
        // intent instead of launching it.
        list.getChildAt(1).performClick();
        assertEquals(SystemMessageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Drives NicknamePresenterImpl directly, with the test class itself as the view, so each view
 * callback is recorded as a plain string in events. setUp starts BackendStub, signs in, builds the
 * presenter from the app's CoinApi and storage, and attaches this object as its view. The test
 * then checks two things together: the recorded events, and the nickname that BackendStub holds
 * for the signed-in user.
 */
package io.totalcoin.feature.otc.impl.presentation.nickname;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.otc.impl.OtcTestApp;
import io.totalcoin.feature.otc.impl.presentation.nickname.presenter.NicknamePresenterImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.stub.backend.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Changing the OTC nickname through the data component's CoinApi and the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OtcTestApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NicknamePresenterTest implements NicknameContract.NicknameView {

    /**
     * View callbacks in the order they arrive. The test only checks membership with contains, so
     * order and repeats never affect a result.
     */
    private final List<String> events = new ArrayList<>();
    private NicknamePresenterImpl presenter;

    @Before
    public void setUp() {
        // Started before signIn and before the presenter is built, so every backend call made
        // afterwards has BackendStub to answer it.
        BackendStub.start();
        OtcTestApp app = (OtcTestApp) RuntimeEnvironment.getApplication();
        app.signIn("+15550000001", "Secret123");
        presenter = new NicknamePresenterImpl(app.getFeature(CoinRepository.class).getCoinApi(),
                app.getFeature(AppComponent.class).getStorage());
        presenter.attachView(this);
        presenter.hideLoading();
    }

    @Test
    public void emptyNicknameIsRefusedThenAValidOneFinishes() {
        // An empty nickname must be refused. The server keeps its initial "alice", the view gets
        // an error callback, and no finish callback follows.
        presenter.saveNickname("");
        assertEquals("alice", BackendStub.state().user("+15550000001").nickname);
        assertTrue(events.contains("error"));
        assertFalse(events.contains("finish"));

        // The same presenter then takes a valid nickname. events still holds the earlier "error",
        // so success shows only through the new server value and the presence of "finish".
        presenter.saveNickname("alice_2");

        assertEquals("alice_2", BackendStub.state().user("+15550000001").nickname);
        assertTrue(events.contains("finish"));
    }

    @Override
    public void finishWithResult() {
        events.add("finish");
    }

    @Override
    public void setLoading(boolean loading) {
        events.add("loading " + loading);
    }

    @Override
    public void onError(Throwable error) {
        events.add("error");
    }
}

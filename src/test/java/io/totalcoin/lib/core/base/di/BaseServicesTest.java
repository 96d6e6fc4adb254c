/*
 * Builds the app component through ComponentProvider on a Robolectric application and checks the
 * stores it exposes. Preferences saved to preferences.json in the files dir must be read back by a
 * fresh PreferencesStore.open, and a corrupt file must fall back to defaults. The SessionStore
 * shares the same preferences object, and its write lock must block a token read on another thread
 * until saveValues runs. The LocaleStore falls back to "en" for an empty locale. RxJavaPlugins is
 * rewired in setUp and reset in tearDown, so every test runs io work in place.
 */
package io.totalcoin.lib.core.base.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.locale.LocaleStore;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.remote.config.NoUpdates;
import io.totalcoin.lib.core.base.schedulers.DefaultSchedulerProvider;
import io.totalcoin.lib.core.base.session.SessionStore;

/** The base services as the root graph builds them: ComponentProvider → BaseComponent. */
@RunWith(RobolectricTestRunner.class)
public class BaseServicesTest {

    private Context context;
    private AppComponent component;

    @Before
    public void setUp() {
        // saves run on the io scheduler; run them in place so the file is written when save() returns
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        context = RuntimeEnvironment.getApplication();
        // The provider gets null as its first argument and NoUpdates as the update config, so no
        // forced update is offered while these tests run.
        component = new ComponentProvider(null, context, 286, "4.8.0", new NoUpdates()).get();
    }

    @After
    public void tearDown() {
        // Restores the default scheduler handlers so the trampoline hook does not leak into other
        // test classes in the same JVM.
        RxJavaPlugins.reset();
    }

    @Test
    public void preferencesSurviveReopen() {
        PreferencesStore store = component.getDeviceInfo();
        store.getPreferences().setLogin("alice");
        store.save();

        // A second store opened on the same directory with its own scheduler provider, so the
        // assertion reads what save wrote to disk rather than the in-memory object.
        PreferencesStore reopened = PreferencesStore.open(
                context.getFilesDir().getAbsolutePath(), new DefaultSchedulerProvider());
        assertEquals("alice", reopened.getPreferences().getLogin());
    }

    @Test
    public void unreadablePreferencesFileGivesDefaults() throws Exception {
        // Writes malformed JSON under the file name the store reads; open is expected to give
        // default preferences, with an empty login, instead of throwing.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "preferences.json"))) {
            writer.write("{not json");
        }
        PreferencesStore store = PreferencesStore.open(
                context.getFilesDir().getAbsolutePath(), new DefaultSchedulerProvider());
        assertEquals("", store.getPreferences().getLogin());
    }

    @Test
    public void sessionTokensAreSavedAndCleared() {
        SessionStore session = component.getUserSession();
        session.saveValues("alice", "auth", "session");
        assertEquals("alice", session.getFirstValue());
        assertEquals("auth", session.getSecondValue());
        assertEquals("session", session.getThirdValue());
        // the same preferences object backs the session
        assertEquals("session", component.getDeviceInfo().getPreferences().getSessionToken());

        // Clearing is expected to reset the third value, the session token, to an empty string.
        session.clearValues();
        assertEquals("", session.getThirdValue());
    }

    @Test
    public void refreshTokenReadWaitsForTheWriterToSave() throws Exception {
        SessionStore session = component.getUserSession();
        session.saveValues("alice", "auth", "old");
        // The write lock is taken before the reader thread starts, so that thread's getThirdValue
        // has to block.
        session.lockForWrite();

        AtomicReference<String> read = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        new Thread(() -> {
            read.set(session.getThirdValue());
            done.countDown();
        }).start();
        // The reader must still be waiting after 300 ms; a released latch here would mean the read
        // did not wait for the lock.
        assertFalse(done.await(300, TimeUnit.MILLISECONDS));

        // Saving releases the lock, so the reader finishes within 5 seconds and sees "new" rather
        // than the "old" token saved before locking.
        session.saveValues("alice", "auth", "new");
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("new", read.get());
    }

    @Test
    public void localeIsStoredAndAnEmptyOneFallsBackToTheSystemLanguage() {
        LocaleStore locales = component.getDispatchers();
        locales.setLocale("ru");
        assertTrue(locales.hasLocale());
        assertEquals("ru", component.getDispatchers().getLocale());

        // An empty locale counts as no locale; getLocale then gives the system language, which is
        // "en" in this Robolectric environment.
        locales.setLocale("");
        assertFalse(locales.hasLocale());
        assertEquals("en", locales.getLocale());
    }

}

/*
 * Checks the legacy analytics statics and trackers. A planted Timber tree records each log line as
 * "tag: message", which shows the format CompositeAnalytics.logException writes for a
 * RestException and for a plain exception. The tracker from the base module's dispatcher provider
 * must accept the login, registration and share events without throwing. Trees are uprooted after
 * each test so that no recorder outlives it.
 */
package io.totalcoin.lib.core.base.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.totalcoin.lib.core.base.analytics.api.AnalyticsTracker;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.di.ProvideAnalyticsDispatcherFactory;
import io.totalcoin.lib.core.base.exceptions.RestException;
import timber.log.Timber;

/** The log statics and the legacy trackers the base services hand out. */
@RunWith(RobolectricTestRunner.class)
public class LegacyAnalyticsTest {

    private final List<String> logged = new ArrayList<>();

    @After
    public void tearDown() {
        // Removes every planted tree so that no test's recorder keeps logging in later tests.
        Timber.uprootAll();
    }

    @Test
    public void restErrorsAreLoggedWithCodeFunctionAndArguments() {
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                logged.add(tag + ": " + message);
            }
        });
        CompositeAnalytics.logException("load", new RestException(404), 1, "a");
        CompositeAnalytics.logException("load", new RuntimeException("timeout"));

        // For a RestException the message carries the code, the function name and the extra
        // arguments shown as a list.
        assertEquals("sys_exception: REST_EXCEPTION_CODE: 404. load -> [1, a]", logged.get(0));
        // For any other exception the message shows null before the arrow, followed by the
        // exception's message.
        assertEquals("sys_exception: null -> timeout", logged.get(1));
    }

    @Test
    public void appsFlyerAndFirebaseTrackersTakeTheSessionEvents() {
        Context context = RuntimeEnvironment.getApplication();
        // Gets the dispatcher directly from the generated provider method, given only a context.
        AnalyticsTracker tracker = ProvideAnalyticsDispatcherFactory.proxyProvideAnalyticsDispatcher(context);
        User user = new User("alice", "Alice", "A", "en", "", false);
        tracker.onLogin(user);
        tracker.onRegistration(user);
        tracker.onShare("mail");
    }
}

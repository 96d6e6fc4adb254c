/*
 * Checks the analytics tracker in two ways. The feature holder must hand out one shared
 * MultiBackendTracker that accepts an event. A MultiBackendTracker over two recording backends
 * must deliver every event to each backend, in backend order and event order, keeping a single
 * value per parameter key.
 */
package io.totalcoin.lib.core.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.totalcoin.lib.core.analytics.backend.AnalyticsBackend;
import io.totalcoin.lib.core.analytics.di.AnalyticsFeatureHolder;
import io.totalcoin.lib.core.analytics.event.AnalyticsEvent;
import io.totalcoin.lib.core.analytics.event.AnalyticsParam;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;
import io.totalcoin.lib.core.analytics.tracker.MultiBackendTracker;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void holderBuildsOneSharedTrackerOverFirebase() throws Exception {
        // The tracker is fetched twice through the holder; assertSame proves both fetches return
        // one instance.
        AnalyticsFeatureHolder holder = new AnalyticsFeatureHolder(null, RuntimeEnvironment.getApplication());
        AnalyticsProvider provider = holder.get();
        AnalyticsTracker tracker = provider.getTracker();
        assertSame(tracker, holder.get().getTracker());
        assertTrue(tracker instanceof MultiBackendTracker);

        // This call only has to finish without throwing.
        tracker.track(new AnalyticsEvent("tc_test").putParam("screen", "wallet"));
    }

    @Test
    public void everyBackendGetsEveryEventInOrderWithOneParamPerKey() throws Exception {
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        // The latch counts 4 deliveries, two events times two backends. Since delivery may not be
        // synchronous, the test waits up to 5 seconds.
        CountDownLatch delivered = new CountDownLatch(4);
        AnalyticsBackend first = event -> {
            sent.add("1:" + describe(event));
            delivered.countDown();
        };
        AnalyticsBackend second = event -> {
            sent.add("2:" + describe(event));
            delivered.countDown();
        };
        AnalyticsTracker tracker = new MultiBackendTracker(Arrays.asList(first, second));

        // The key "to" is put twice. The expected "share[to=sms]" shows that the later value
        // replaces the earlier one rather than adding a second parameter.
        tracker.track(new AnalyticsEvent("share").putParam("to", "mail").putParam("to", "sms"));
        tracker.track("open");

        assertTrue(delivered.await(5, TimeUnit.SECONDS));
        // Each event reaches the first backend and then the second before the next event is sent.
        assertEquals(Arrays.asList("1:share[to=sms]", "2:share[to=sms]", "1:open[]", "2:open[]"), sent);
    }

    /**
     * Renders an event as name[key=value...], with no separator between parameters.
     */
    private static String describe(AnalyticsEvent event) {
        StringBuilder text = new StringBuilder(event.getName()).append('[');
        for (AnalyticsParam param : event.getParams()) {
            text.append(param.getKey()).append('=').append(param.getValue());
        }
        return text.append(']').toString();
    }
}

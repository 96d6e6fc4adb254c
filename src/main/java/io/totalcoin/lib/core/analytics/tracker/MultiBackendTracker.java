/*
 * Tracks events by queuing one send per backend on a single worker thread, so track returns at
 * once and the sends run one at a time in submission order.
 */
package io.totalcoin.lib.core.analytics.tracker;

import io.totalcoin.lib.core.analytics.backend.AnalyticsBackend;
import io.totalcoin.lib.core.analytics.event.AnalyticsEvent;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultiBackendTracker implements AnalyticsTracker {

    private final List<AnalyticsBackend> backends;
    private final ExecutorService executor;

    public MultiBackendTracker(List<AnalyticsBackend> backends) {
        this.backends = ObjectUtils.requireNonNull(backends);
        // The single-thread executor is what serialises every send, across all backends and
        // events.
        executor = Executors.newSingleThreadExecutor(MultiBackendTracker::newThread);
    }

    private static Thread newThread(Runnable r) {
        return new Thread(r, "Analytics Worker Thread");
    }

    @Override
    public void track(String name) {
        // A bare name becomes an event with no parameters.
        track(new AnalyticsEvent(name));
    }

    @Override
    public void track(AnalyticsEvent event) {
        // With an empty backend list nothing is queued; each backend receives the same event
        // object.
        for (AnalyticsBackend backend : backends) {
            executor.execute(() -> dispatch(backend, event));
        }
    }

    private static void dispatch(AnalyticsBackend backend, AnalyticsEvent wrap) {
        backend.send(wrap);
    }
}

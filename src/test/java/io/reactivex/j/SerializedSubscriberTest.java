/*
 * Checks SerializedSubscriber when its downstream calls back into the same wrapper while handling
 * an item. Those nested calls wait until the running onNext returns. With delayError true, the
 * nested item and then the error follow in order. With it false, the queued error is delivered and
 * the item queued before it is dropped.
 */
package io.reactivex.j;

import static org.junit.Assert.assertEquals;

import io.reactivex.subscribers.TestSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class SerializedSubscriberTest {

    /** A downstream that, while handling "1", receives the given calls re-entrantly. */
    private static SerializedSubscriber<String> reentrant(List<String> seen, boolean delayError) {
        // A one-element array lets the anonymous downstream refer to the wrapper that is built
        // around it.
        final SerializedSubscriber<String>[] self = new SerializedSubscriber[1];
        self[0] = new SerializedSubscriber<>(new Subscriber<String>() {
            @Override public void onSubscribe(Subscription s) { }
            @Override public void onNext(String t) {
                seen.add("start " + t);
                if (t.equals("1")) {
                    // These calls arrive while onNext("1") is still running, so they are queued
                    // instead of being delivered inside it.
                    self[0].onNext("2");
                    self[0].onError(new IllegalStateException("boom"));
                }
                seen.add("end " + t);
            }
            @Override public void onError(Throwable t) { seen.add("error " + t.getMessage()); }
            @Override public void onComplete() { seen.add("complete"); }
        }, delayError);
        // The TestSubscriber is passed only for its role as a Subscription.
        self[0].onSubscribe(new TestSubscriber<String>());
        return self[0];
    }

    @Test
    public void callsDuringAnEmissionWaitForItAndKeepTheirOrder() {
        List<String> seen = new ArrayList<>();
        reentrant(seen, true).onNext("1");
        assertEquals(List.of("start 1", "end 1", "start 2", "end 2", "error boom"), seen);
    }

    @Test
    public void aQueuedErrorGoesFirstUnlessDelayed() {
        List<String> seen = new ArrayList<>();
        reentrant(seen, false).onNext("1");
        // "2" never arrives, although it was queued before the error.
        assertEquals(List.of("start 1", "end 1", "error boom"), seen);
    }
}

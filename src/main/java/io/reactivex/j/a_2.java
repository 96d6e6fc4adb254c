package io.reactivex.j;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.internal.util.NotificationLite;
import io.reactivex.plugins.RxJavaPlugins;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Serializes calls into a: one thread delivers at a time, and the others queue notifications in e
 * for it to replay. d marks an active emitter, f a terminal state.
 */
public final class a_2<T> implements FlowableSubscriber<T>, Subscription {
    final Subscriber<? super T> a;
    final boolean b;
    Subscription c;

    boolean d;
    AppendOnlyLinkedArrayList<Object> e;
    volatile boolean f;

    public a_2(Subscriber<? super T> actual) {
        this(actual, false);
    }

    public a_2(Subscriber<? super T> actual, boolean delayError) {
        this.a = actual;
        this.b = delayError;
    }

    @Override
    public void onSubscribe(Subscription s) {
        // A second subscription is refused, so c keeps the first.
        if (SubscriptionHelper.validate(c, s)) {
            c = s;
            // Downstream gets this wrapper, so its request and cancel reach c.
            a.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T t) {
        if (f) {
            return;
        }
        if (t == null) {
            // Upstream is cancelled before the error so no further items arrive.
            c.cancel();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (f) {
                return;
            }
            // Another thread is emitting, so the item is queued for its replay loop rather than
            // passed to a concurrently.
            if (d) {
                AppendOnlyLinkedArrayList<Object> q = e;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    e = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }
            d = true;
        }

        a.onNext(t);

        // Replays whatever other threads queued while a.onNext ran.
        c();
    }

    @Override
    public void onError(Throwable t) {
        // An error after a terminal event cannot reach a, so it goes to the global handler.
        if (f) {
            RxJavaPlugins.onError(t);
            return;
        }
        boolean report;
        synchronized (this) {
            if (f) {
                report = true;
            } else {
                if (d) {
                    // f is set at once so later calls stop, though the error reaches a only when
                    // the emitter replays the queue.
                    f = true;
                    AppendOnlyLinkedArrayList<Object> q = e;
                    if (q == null) {
                        q = new AppendOnlyLinkedArrayList<Object>(4);
                        e = q;
                    }
                    Object err = NotificationLite.error(t);
                    if (b) {
                        q.add(err);
                    } else {
                        q.setFirst(err);
                    }
                    return;
                }
                f = true;
                d = true;
                report = false;
            }
        }
        if (report) {
            RxJavaPlugins.onError(t);
            return;
        }

        a.onError(t);
        // no drain necessary, completed now
    }

    @Override
    public void onComplete() {
        if (f) {
            return;
        }
        synchronized (this) {
            if (f) {
                return;
            }
            if (d) {
                AppendOnlyLinkedArrayList<Object> q = e;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    e = q;
                }
                q.add(NotificationLite.complete());
                return;
            }
            f = true;
            d = true;
        }

        a.onComplete();
    }

    // Replays queued notifications until no more were queued meanwhile.
    @SuppressWarnings("unchecked")
    void c() {
        // Each pass takes the whole queue under the lock and replays it outside, so producers can
        // keep appending. An empty queue ends emitting.
        for (; ; ) {
            AppendOnlyLinkedArrayList<Object> q;
            synchronized (this) {
                q = e;
                if (q == null) {
                    d = false;
                    return;
                }
                e = null;
            }

            // accept returns true after a terminal notification, and d then stays set so nothing
            // more is delivered.
            if (q.accept(a)) {
                return;
            }
        }
    }

    @Override
    public void request(long n) {
        // Valid only once onSubscribe has set c.
        c.request(n);
    }

    @Override
    public void cancel() {
        c.cancel();
    }
}

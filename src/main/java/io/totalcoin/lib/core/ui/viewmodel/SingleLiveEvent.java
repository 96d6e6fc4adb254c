package io.totalcoin.lib.core.ui.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.o;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 */
public class SingleLiveEvent<T> extends o<T> {

    /**
     * Set by each b call and cleared by the first delivery, so each value reaches observers at
     * most once.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (d()) {
            // All observers share one pending flag, so only the first to run receives each value.
            c.a.a_2.a("SingleLiveEvent").b("Multiple observers registered but only one will be notified of changes.");
        }

        // Deliver a value only once, to the first observer that consumes it
        super.observe(owner, t -> {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @Override
    public void b(T t) {
        // The flag is set before super.b so that the delivery which follows sees it.
        pending.set(true);
        super.b(t);
    }

    /**
     * Emits a null value, for events that carry no data.
     */
    public void call() {
        b(null);
    }
}

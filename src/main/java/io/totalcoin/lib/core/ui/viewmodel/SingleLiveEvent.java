package io.totalcoin.lib.core.ui.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /**
     * Set by each setValue call and cleared by the first delivery, so each value reaches observers at
     * most once.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (hasActiveObservers()) {
            // All observers share one pending flag, so only the first to run receives each value.
            Timber.tag("SingleLiveEvent").w("Multiple observers registered but only one will be notified of changes.");
        }

        // Deliver a value only once, to the first observer that consumes it
        super.observe(owner, t -> {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @Override
    public void setValue(T t) {
        // The flag is set before super.setValue so that the delivery which follows sees it.
        pending.set(true);
        super.setValue(t);
    }

    /**
     * Emits a null value, for events that carry no data.
     */
    public void call() {
        setValue(null);
    }
}

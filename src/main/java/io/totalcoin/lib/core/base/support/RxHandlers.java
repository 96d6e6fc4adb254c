package io.totalcoin.lib.core.base.support;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;

/**
 * Shared Rx callbacks for subscriptions whose result is not needed.
 * <p>
 * {@link #emptyAction} also stands for {@code EMPTY_ACTION}; {@link #throwableConsumer} also
 * stands for {@code THROWABLE_CONSUMER} and {@code ERROR_CONSUMER}.
 */
public final class RxHandlers {

    /** Does nothing on completion. */
    public static final Action emptyAction = () -> {
    };

    /** Logs the error and drops it. */
    public static final Consumer<Throwable> throwableConsumer =
            error -> CompositeAnalytics.logException("RxHandlers", error);

    private RxHandlers() {
    }
}

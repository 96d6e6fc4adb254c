package io.totalcoin.feature.network.api;

import io.reactivex.f_2;

public interface RetryPolicy {
    /**
     * Used for failures other than timeouts.
     */
    f_2<?> retryAfterError(f_2<? extends Throwable> errors);
    /**
     * Separate from retryAfterError so timeouts can follow their own retry rule.
     */
    f_2<?> retryAfterTimeout(f_2<? extends Throwable> errors);
}

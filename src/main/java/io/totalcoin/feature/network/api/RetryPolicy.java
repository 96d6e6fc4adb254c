package io.totalcoin.feature.network.api;

import io.reactivex.Flowable;

/**
 * Retry rules for Rx retryWhen. Also named RequestRepeater (NetworkComponent.getRequestRepeater());
 * callers' retryPolicy(errors) is retryAfterError(errors).
 */
public interface RetryPolicy {
    /**
     * Used for failures other than timeouts.
     */
    Flowable<?> retryAfterError(Flowable<? extends Throwable> errors);
    /**
     * Separate from retryAfterError so timeouts can follow their own retry rule.
     */
    Flowable<?> retryAfterTimeout(Flowable<? extends Throwable> errors);
}

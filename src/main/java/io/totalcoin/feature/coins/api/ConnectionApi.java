package io.totalcoin.feature.coins.api;

import io.reactivex.Completable;
import io.reactivex.Flowable;

/**
 * Connection control, plus the current connection count as an Integer.
 */
public interface ConnectionApi {

    /**
     * Reloads the unread system-message count that getConnectionCount emits. Stands for the
     * refreshCount() name.
     */
    Completable connect();

    /**
     * Emits the unread system-message count. Stands for the observeCount() name.
     */
    Flowable<Integer> getConnectionCount();
}

package io.totalcoin.feature.coins.api;

import io.reactivex.Completable;
import io.reactivex.Flowable;

/**
 * The unread system-message count: connect() reloads it, getConnectionCount() emits it.
 * Implemented by otc.repository.SystemMessagesRepositoryImpl.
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

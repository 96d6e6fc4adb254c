/*
 * Keeps login, auth token and refresh token in PreferencesStore and publishes session activity
 * through a BehaviorProcessor. A fair read-write lock guards only the refresh token: lockForWrite
 * takes the write lock and the next saveValues on the same thread releases it, so getThirdValue
 * blocks while a refresh is in progress. Login and auth token are read without the lock.
 */
package io.totalcoin.lib.core.base.session;

import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Реализация общего доступа к сеансовым данным.
 * <p>
 * Данные хранятся в {@link PreferencesStore}.
 */
public class SessionStorage implements SessionStore {

    private final PreferencesStore storage;
    private final ReentrantReadWriteLock lock;
    private final BehaviorProcessor<Boolean> sessionSubject;

    /**
     * @param storage - хранилище пользовательских данных.
     */
    public SessionStorage(PreferencesStore storage) {
        this.sessionSubject = BehaviorProcessor.create();
        // Fair mode hands the lock to waiting threads roughly in arrival order.
        this.lock = new ReentrantReadWriteLock(true);
        this.storage = ObjectUtils.requireNonNull(storage);
    }

    @Override
    public void saveValues(String login, String token, String refreshToken) {
        storage.getPreferences().setLogin(login);
        storage.getPreferences().setAuthToken(token);
        storage.getPreferences().setSessionToken(refreshToken);
        storage.save();
        // The unlock comes after save, so getThirdValue cannot read the refresh token before it is
        // stored; saveValues without a prior lockForWrite simply skips it. The write lock is
        // reentrant, so two lockForWrite calls need two saveValues calls to free it.
        unlockIfWriteLocked();
    }

    @Override
    public String getFirstValue() {
        return storage.getPreferences().getLogin();
    }

    @Override
    public String getSecondValue() {
        return storage.getPreferences().getAuthToken();
    }

    /**
     * Читает рефреш-токен под блокировкой на чтение.
     * Для записи используется {@link #lockForWrite()}.
     *
     * @return значение рефреш-токен'а
     */
    @Override
    public String getThirdValue() {
        lock.readLock().lock();
        try {
            return storage.getPreferences().getSessionToken();
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Очищаем данные из хранилища.
     */
    @Override
    public void clearValues() {
        // Going through saveValues also releases a write lock taken by lockForWrite on this
        // thread.
        saveValues(null, null, null);
    }

    @Override
    public void setSessionActive(boolean active) {
        sessionSubject.onNext(active);
    }

    @Override
    public Flowable<Boolean> observeSessionActive() {
        // New subscribers get the last posted state at once, and none before the first
        // setSessionActive; hide stops callers from pushing values into the processor.
        return sessionSubject.hide();
    }

    /**
     * Блокирует {@link #lock} на запись. Блокировка снимается
     * в {@link #saveValues(String, String, String)}.
     */
    @Override
    public void lockForWrite() {
        lock.writeLock().lock();
    }

    private void unlockIfWriteLocked() {
        if (lock.isWriteLockedByCurrentThread()) {
            lock.writeLock().unlock();
        }
    }

}

package io.totalcoin.lib.core.base.session;

import io.reactivex.Flowable;

/**
 * Интерфейс доступа к сеансовым данным.
 */
public interface SessionStore {

    /**
     * Сохраняет в хранилище логин, токен и рефреш.
     *
     * @param name       - логин
     * @param token      - токен
     * @param refreshToken - рефреш токен
     */
    void saveValues(String name, String token, String refreshToken);

    /**
     * Login. SessionStorage reads it without the lock.
     */
    String getFirstValue();

    /**
     * Token. SessionStorage reads it without the lock.
     */
    String getSecondValue();

    /**
     * Получает рефреш-токен.
     *
     * @return значение рефреш-токена
     */
    String getThirdValue();

    /**
     * Очищаем данные из хранилища. Also stands for clear().
     */
    void clearValues();

    /**
     * Указывает как изменилось состояние сеанса пользователя.
     *
     * @param active - {@code true} если сеанс активен
     * Also stands for setLoggedIn(boolean).
     */
    void setSessionActive(boolean active);

    /**
     * Наблюдатель за состоянием сеанса пользователя.
     *
     * @return изменения состояния
     */
    Flowable<Boolean> observeSessionActive();

    /**
     * Блокирует чтение перед записью значений
     * через {@link #saveValues(String, String, String)}.
     */
    void lockForWrite();

}

package io.totalcoin.feature.coins.api;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Rating;

/**
 * The user's app rating, kept in the user settings on the server: read it, submit an int score, or
 * cancel it. Implemented by otc.repository.RemoteSettingsRepository.
 */
public interface ExchangeApi {

    /**
     * Stores the score with the current time as the last rate time. Stands for the a(int) name.
     */
    Completable rate(int rating);

    /**
     * Sets the score back to 0 and clears the last rate time. Stands for the
     * resetApplicationRating() name.
     */
    Completable cancelRating();

    /**
     * The stored rating; Rating.EMPTY when the server has none. Stands for the b() name.
     */
    Single<Rating> observeRating();
}

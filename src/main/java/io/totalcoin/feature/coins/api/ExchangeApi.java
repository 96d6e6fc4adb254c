package io.totalcoin.feature.coins.api;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Rating;

/**
 * Deal ratings: fetch one per user and deal, submit an int score, observe ratings.
 */
public interface ExchangeApi {

    Flowable<Rating> getRating(String userLogin, String dealId);

    Completable rate(int rating);

    Completable cancelRating();

    Single<Rating> observeRating();
}

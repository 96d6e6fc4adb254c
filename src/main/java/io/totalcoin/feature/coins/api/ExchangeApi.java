package io.totalcoin.feature.coins.api;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.reactivex.s;
import io.totalcoin.lib.core.base.data.pojo.Rating;

/**
 * Deal ratings: fetch one per user and deal, submit an int score, observe ratings.
 */
public interface ExchangeApi {

    f_2<Rating> getRating(String userLogin, String dealId);

    b_2 rate(int rating);

    b_2 cancelRating();

    s<Rating> observeRating();
}

/*
 * Fetches one page of a user's reviews, given a page number and a count.
 */
package io.totalcoin.feature.otc.impl.domain.reviewlist;

import io.reactivex.Single;
import io.totalcoin.feature.otc.impl.models.ReviewList;

public interface ReviewListRepository {

    Single<ReviewList> getReviews(String userId, int page, int count);

}

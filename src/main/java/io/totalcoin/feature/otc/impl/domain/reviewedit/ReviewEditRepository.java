package io.totalcoin.feature.otc.impl.domain.reviewedit;

import io.reactivex.Completable;

/**
 * Submits a rating and a comment for one deal.
 */
public interface ReviewEditRepository {

    b_2 rateDeal(String dealId, int rating, String comment);

}

/*
 * Sends a rating with a comment for one deal, completing without data.
 */
package io.totalcoin.feature.otc.impl.domain.reviewedit;

import io.reactivex.Completable;

public interface ReviewEditRepository {

    Completable rateDeal(String dealId, int rating, String comment);

}

/*
 * Profile actions on another user: fetching a page of their reviews, and blocking, unblocking or
 * checking whether they are blocked, each returned as a Single.
 */
package io.totalcoin.feature.otc.impl.profile;

import io.reactivex.Single;
import io.totalcoin.feature.otc.impl.models.ReviewList;

public interface ProfileRepository {

    Single<ReviewList> getReviews(String username, int page, int size);

    Single<Boolean> blockUser(String idUser);

    Single<Boolean> unblockUser(String idUser);

    Single<Boolean> isUserBlocked(String idUser);
}

package io.totalcoin.feature.otc.impl.profile;

import io.reactivex.s;
import io.totalcoin.feature.otc.impl.models.ReviewList;

/**
 * The implementation keeps no cache; every call hits the server.
 */
public interface ProfileRepository {

    s<ReviewList> getReviews(String username, int page, int size);

    s<Boolean> blockUser(String idUser);

    s<Boolean> unblockUser(String idUser);

    s<Boolean> isUserBlocked(String idUser);
}

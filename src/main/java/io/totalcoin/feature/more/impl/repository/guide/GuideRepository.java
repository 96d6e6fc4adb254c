/*
 * Fetches the current user on demand and exposes the latest fetched user as a stream.
 */
package io.totalcoin.feature.more.impl.repository.guide;

import io.reactivex.Flowable;
import io.totalcoin.lib.core.base.data.pojo.User;

public interface GuideRepository {
    io.reactivex.Completable obtainUser();
    Flowable<User> observeUser();
}

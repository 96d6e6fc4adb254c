package io.totalcoin.feature.more.impl.repository.guide;

import io.reactivex.f_2;
import io.totalcoin.lib.core.base.data.pojo.User;

/**
 * observeUser reads only what obtainUser stores.
 */
public interface GuideRepository {
    io.reactivex.b_2 obtainUser();
    f_2<User> observeUser();
}

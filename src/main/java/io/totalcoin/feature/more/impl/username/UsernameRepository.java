/*
 * Contract for loading the current user and changing the first and last name. Both return lazy
 * RxJava types.
 */
package io.totalcoin.feature.more.impl.username;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.User;

public interface UsernameRepository {

    Completable updateName(String name, String lastName);

    Single<User> getUser();
}

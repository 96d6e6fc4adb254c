/*
 * Contract for fetching blocked OTC users and unblocking one of them by id, each as a one-shot
 * Single.
 */
package io.totalcoin.feature.otc.impl.blockedusers;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;

import java.util.List;

public interface BlockedUsersRepository {

    Single<List<OtcUser>> getBlockedUsers();

    Single<Boolean> unblockUser(String blockedUserId);

}

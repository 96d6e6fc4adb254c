/*
 * Updates three timeout values on the user, reads the user's limits and reads the current user,
 * each as a Single.
 */
package io.totalcoin.feature.otc.impl.domain.timeouts;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits;

public interface TimeoutsRepository {

    Single<OtcUser> updateTimeouts(int accept, int transferConfirm, int openDispute);

    Single<OtcUserLimits> getUserLimits();

    Single<OtcUser> getCurrentUser();
}

package io.totalcoin.feature.otc.impl.domain.timeouts;

import io.reactivex.s;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits;

/**
 * Reads the user's limits and the current user, and updates the three deal timeouts.
 */
public interface TimeoutsRepository {

    s<OtcUser> updateTimeouts(int accept, int transferConfirm, int openDispute);

    s<OtcUserLimits> getUserLimits();

    s<OtcUser> getCurrentUser();
}

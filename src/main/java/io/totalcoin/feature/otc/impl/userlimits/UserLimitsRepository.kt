package io.totalcoin.feature.otc.impl.userlimits

import io.reactivex.Completable
import io.reactivex.Flowable
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits

/**
 * Obtain only loads the limits. Subscribers receive them through observeUserLimits, since the
 * Completable carries no value.
 */
interface UserLimitsRepository {

    /**
     * Observe for the latest User Limits.
     */
    fun observeUserLimits(): Flowable<OtcUserLimits>

    /**
     * Obtain Latest User Limits. If they were already obtained can return immediately.
     *
     * @param forceUpdate force the update.
     */
    fun obtainUserLimits(forceUpdate: Boolean): Completable
}

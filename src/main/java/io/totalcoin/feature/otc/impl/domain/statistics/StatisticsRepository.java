/*
 * Supplies the current OtcUser as one asynchronous result for statistics.
 */
package io.totalcoin.feature.otc.impl.domain.statistics;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;

public interface StatisticsRepository {

    Single<OtcUser> getCurrentUser();

}

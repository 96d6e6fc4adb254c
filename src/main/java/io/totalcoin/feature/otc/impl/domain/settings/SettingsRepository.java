/*
 * Supplies the current OtcUser as one asynchronous result for settings.
 */
package io.totalcoin.feature.otc.impl.domain.settings;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;

public interface SettingsRepository {

    Single<OtcUser> getCurrentUser();

}

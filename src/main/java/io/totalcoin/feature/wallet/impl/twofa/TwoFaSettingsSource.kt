/*
 * Supplies the current two-factor settings as a single asynchronous result.
 */
package io.totalcoin.feature.wallet.impl.twofa

import io.reactivex.Single
import io.totalcoin.lib.core.base.data.pojo.TwoFASettings

interface TwoFaSettingsSource {

    fun loadSettings(): Single<TwoFASettings>

}

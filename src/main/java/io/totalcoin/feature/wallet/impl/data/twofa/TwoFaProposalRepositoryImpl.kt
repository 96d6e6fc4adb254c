/*
 * Loads two-factor settings from the wallet user API and lets the retry policy decide when to
 * resubscribe after errors. It unwraps the response data and runs the work on the io scheduler.
 */
package io.totalcoin.feature.wallet.impl.data.twofa

import io.reactivex.Single
import io.totalcoin.feature.network.api.RetryPolicy
import io.totalcoin.feature.wallet.impl.data.WalletUserApi
import io.totalcoin.feature.wallet.impl.twofa.TwoFaSettingsSource
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics
import io.totalcoin.lib.core.base.data.pojo.TwoFASettings
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider

class TwoFaProposalRepositoryImpl(
    private val walletUserApi: WalletUserApi,
    private val requestRepeater: RetryPolicy,
    private val schedulers: SchedulerProvider
) : TwoFaSettingsSource {

    override fun loadSettings(): Single<TwoFASettings> {
        return walletUserApi.getTwoFactorAuthenticationSettings()
            .retryWhen { requestRepeater.retryAfterError(it) }
            .map { it.data }
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.io())
            .doOnError {
                // This sits after retryWhen, so only the error that ends retrying is logged before
                // it reaches the subscriber.
                CompositeAnalytics.logException(
                    "TwoFaProposalRepositoryImpl.obtainTwoFactorAuthenticationSettings", it
                )
            }
    }
}

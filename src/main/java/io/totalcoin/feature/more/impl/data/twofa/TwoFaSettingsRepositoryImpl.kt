/*
 * Turns a request to switch one two-factor method on or off into a TwoFASettings object, sends it
 * with the confirmation code through MoreUserApi, and emits the settings the server returns. All
 * three methods build the same chain: retry through RetryPolicy, unwrap the DataResponse, log
 * errors to analytics, then subscribe on the io scheduler. Nothing is sent until the returned
 * Single is subscribed.
 */
package io.totalcoin.feature.more.impl.data.twofa

import io.reactivex.Single
import io.totalcoin.feature.more.impl.data.MoreUserApi
import io.totalcoin.feature.more.impl.twofa.TwoFaSettingsRepository
import io.totalcoin.feature.network.api.RetryPolicy
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics
import io.totalcoin.lib.core.base.data.pojo.TwoFASettings
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider

class TwoFaSettingsRepositoryImpl(

        private val moreUserApi: MoreUserApi,
        private val requestRepeater: RetryPolicy,
        private val rxSchedulersProvider: SchedulerProvider

) : TwoFaSettingsRepository {

    override fun setEmailAuthenticationEnabled(enabled: Boolean, email: String, code: String): Single<TwoFASettings> {
        // The disabled settings take no address, so the email travels only when enabling. It is
        // still passed to analytics if the call fails.
        val newSettings = if (enabled) TwoFASettings.enabledWithEmail(email) else TwoFASettings.disabledWithEmail()
        // retryWhen comes before doOnError, so only an error that the retry policy lets through
        // gets logged. subscribeOn last moves the subscription, and so the network call, onto the
        // io scheduler.
        return moreUserApi
                .setTwoFactorAuthenticationSettings(code, newSettings)
                .retryWhen { requestRepeater.retryAfterError(it) }
                .map(TwoFaSettingsExtractor)
                .doOnError { CompositeAnalytics.logException("TwoFaSettingsConfirmationRepositoryImpl.setEmailAuthenticationEnabled", it, enabled, email) }
                .subscribeOn(rxSchedulersProvider.io())
    }

    override fun setPhoneAuthenticationEnabled(enabled: Boolean, phone: String, code: String): Single<TwoFASettings> {
        val newSettings = if (enabled) TwoFASettings.enabledWithPhone(phone) else TwoFASettings.disabledWithPhone()
        return moreUserApi
                .setTwoFactorAuthenticationSettings(code, newSettings)
                .retryWhen { requestRepeater.retryAfterError(it) }
                .map(TwoFaSettingsExtractor3)
                .doOnError { CompositeAnalytics.logException("TwoFaSettingsConfirmationRepositoryImpl.setPhoneAuthenticationEnabled", it, enabled, phone) }
                .subscribeOn(rxSchedulersProvider.io())
    }

    override fun setGoogleAuthenticationEnabled(enabled: Boolean, code: String): Single<TwoFASettings> {
        // Authenticator-app settings carry no contact, so only the flag and the code vary between
        // calls.
        val newSettings = if (enabled) TwoFASettings.enabledWithoutContact() else TwoFASettings.disabledWithoutContact()
        return moreUserApi
                .setTwoFactorAuthenticationSettings(code, newSettings)
                .retryWhen { requestRepeater.retryAfterError(it) }
                .map(TwoFaSettingsExtractor2)
                .doOnError { CompositeAnalytics.logException("TwoFaSettingsConfirmationRepositoryImpl.setGoogleAuthenticationEnabled", it, enabled) }
                .subscribeOn(rxSchedulersProvider.io())
    }
}

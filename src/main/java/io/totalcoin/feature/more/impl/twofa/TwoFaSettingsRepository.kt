/*
 * Contract for switching one two-factor method on or off with a confirmation code. Each call emits
 * the settings the server returns afterward.
 */
package io.totalcoin.feature.more.impl.twofa

import io.reactivex.Single
import io.totalcoin.lib.core.base.data.pojo.TwoFASettings

interface TwoFaSettingsRepository {

    fun setGoogleAuthenticationEnabled(enabled: Boolean, code: String): Single<TwoFASettings>

    fun setPhoneAuthenticationEnabled(enabled: Boolean, phone: String, code: String): Single<TwoFASettings>

    fun setEmailAuthenticationEnabled(enabled: Boolean, email: String, code: String): Single<TwoFASettings>
}

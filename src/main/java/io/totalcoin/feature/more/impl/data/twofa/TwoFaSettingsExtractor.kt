/*
 * An RxJava Function that map uses to unwrap a DataResponse into its data field.
 * setEmailAuthenticationEnabled relies on this so its Single emits TwoFASettings alone.
 */
package io.totalcoin.feature.more.impl.data.twofa

import io.reactivex.functions.Function
import io.totalcoin.lib.core.base.data.pojo.TwoFASettings
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse

object TwoFaSettingsExtractor : Function<DataResponse<TwoFASettings>, TwoFASettings> {

    override fun apply(response: DataResponse<TwoFASettings>): TwoFASettings {
        return extractSettings(response)
    }

    private fun extractSettings(response: DataResponse<TwoFASettings>) = response.data
}

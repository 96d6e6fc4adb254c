/*
 * Sends a two-factor confirmation code to the repository call chosen by type, and reports the
 * outcome through LiveData instead of a return value. confirm picks one of three private helpers.
 * Each helper only builds a Single and passes it to requestConfirmation. requestConfirmation
 * subscribes, sets loading around the request, fires dismiss on success and posts failures to
 * error.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.confirmation.view

import androidx.lifecycle.MutableLiveData
import io.reactivex.Single
import io.totalcoin.feature.more.impl.twofa.TwoFaSettingsRepository
import io.totalcoin.lib.core.base.data.pojo.TwoFASettings
import io.totalcoin.lib.core.base.exceptions.RestException
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent
import io.totalcoin.lib.core.utils.StringUtils

class TwoFaConfirmationViewModel(
    private val twoFaSettingsConfirmationRepository: TwoFaSettingsRepository,
    private val rxSchedulersProvider: SchedulerProvider
) : DisposableViewModel() {

    val loading = MutableLiveData<Boolean>()
    val error = SingleLiveEvent<Throwable>()
    val dismiss = SingleLiveEvent<Unit>()

    fun confirm(
        enabled: Boolean, type: Int, confirmationCode: String, phone: String?, email: String?
    ) {
        // Type 0 throws. Types 1, 2 and 3 select phone, email or authenticator confirmation. Any
        // other value matches no branch, so nothing happens.
        when (type) {
            0 -> {
                throw IllegalStateException("Unexpected behavior")
            }
            1 -> {
                // The helpers take non-null strings, so the nullable phone and email pass through
                // StringUtils.nullToEmpty first.
                confirmByPhone(enabled, confirmationCode, StringUtils.nullToEmpty(phone))
            }
            2 -> {
                confirmByEmail(enabled, confirmationCode, StringUtils.nullToEmpty(email))
            }
            3 -> {
                confirmCode(enabled, confirmationCode)
            }
        }
    }

    private fun confirmCode(enabled: Boolean, code: String) {
        requestConfirmation(twoFaSettingsConfirmationRepository.setGoogleAuthenticationEnabled(enabled, code))
    }

    private fun confirmByEmail(enabled: Boolean, code: String, email: String) {
        // The repository takes the email before the code, which is the reverse of this helper's
        // parameter order.
        requestConfirmation(
            twoFaSettingsConfirmationRepository.setEmailAuthenticationEnabled(enabled, email, code)
        )
    }

    private fun confirmByPhone(enabled: Boolean, code: String, phone: String) {
        requestConfirmation(twoFaSettingsConfirmationRepository.setPhoneAuthenticationEnabled(enabled, phone, code))
    }

    private fun requestConfirmation(single: Single<TwoFASettings>) {
        // The subscription goes into the inherited disposables. observeOn moves the result
        // callbacks to the main thread, where LiveData.value must be set. doOnSubscribe runs on
        // the thread that calls confirm, so confirm must also be called on the main thread.
        disposables.add(
            single.observeOn(rxSchedulersProvider.mainThread())
                .doOnSubscribe { loading.value = true }
                .doFinally { loading.value = false }
                .subscribe({
                    // Success ignores the returned TwoFASettings and only signals dismiss.
                    dismiss.call()
                }, { e ->
                    if (e is RestException) {
                        // Code 161 is reported as a fresh exception carrying only that code
                        if (e.code != 161) {
                            error.value = e
                        } else {
                            error.value = RestException(161)
                        }
                    } else {
                        error.value = e
                    }
                })
        )
    }
}

/*
 * Supplies TwoFaConfirmationViewModel instances to ViewModelProvider, passing in a shared
 * repository and scheduler provider.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.confirmation.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.totalcoin.feature.more.impl.twofa.TwoFaSettingsRepository
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider

class TwoFaConfirmationViewModelFactory(
    private val twoFaSettingsConfirmationRepository: TwoFaSettingsRepository,
    private val rxSchedulersProvider: SchedulerProvider
) : ViewModelProvider.Factory {

    /**
     * modelClass is never checked. Every call returns a new TwoFaConfirmationViewModel, so the
     * unchecked cast holds only when that class is requested.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return TwoFaConfirmationViewModel(twoFaSettingsConfirmationRepository, rxSchedulersProvider) as T
    }
}

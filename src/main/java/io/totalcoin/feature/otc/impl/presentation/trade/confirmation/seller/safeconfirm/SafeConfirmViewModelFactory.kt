/*
 * Builds SafeConfirmViewModel from the given repository and scheduler provider when
 * ViewModelProvider asks for it.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller.safeconfirm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.totalcoin.feature.otc.impl.offerdetails.OfferDetailsRepository
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider

class SafeConfirmViewModelFactory(
    private val extraTransferConfirmationRepository: OfferDetailsRepository,
    private val rxSchedulersProvider: SchedulerProvider
) : ViewModelProvider.Factory {

    /**
     * modelClass is never checked: a new SafeConfirmViewModel is cast to whatever T was requested,
     * so this factory suits only requests for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SafeConfirmViewModel(
            extraTransferConfirmationRepository = extraTransferConfirmationRepository,
            rxSchedulersProvider = rxSchedulersProvider
        ) as T
}

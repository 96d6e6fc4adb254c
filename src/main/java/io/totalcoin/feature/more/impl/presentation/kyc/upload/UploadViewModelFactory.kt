/*
 * Builds UploadViewModel from the uploader and scheduler provider it is given, for use with
 * ViewModelProvider.
 */
package io.totalcoin.feature.more.impl.presentation.kyc.upload

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.totalcoin.feature.more.impl.kyc.KycUploader
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider

class UploadViewModelFactory(
        private val kycRepository: KycUploader,
        private val rxSchedulersProvider: SchedulerProvider
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass and always returns an UploadViewModel, so the unchecked cast holds
        // only when that class is requested.
        return UploadViewModel(kycRepository, rxSchedulersProvider) as T
    }
}

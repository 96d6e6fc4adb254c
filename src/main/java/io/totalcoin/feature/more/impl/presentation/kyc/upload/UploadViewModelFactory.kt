package io.totalcoin.feature.more.impl.presentation.kyc.upload

import androidx.lifecycle.s
import androidx.lifecycle.t
import io.totalcoin.feature.more.impl.kyc.KycUploader
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider

class UploadViewModelFactory(
        private val kycRepository: KycUploader,
        private val rxSchedulersProvider: SchedulerProvider
) : t.b_2 {
    /**
     * Ignores modelClass and always builds an UploadViewModel, so use this factory only for that
     * type.
     */
    override fun <T : s> a(modelClass: Class<T>): T {
        return UploadViewModel(kycRepository, rxSchedulersProvider) as T
    }
}

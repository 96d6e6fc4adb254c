/*
 * Builds the splash view model from the scheduler provider and user repository given to the
 * factory.
 */
package io.totalcoin.feature.splash.impl.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.totalcoin.feature.coins.api.TwoFactorApi
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider

class SplashViewModelFactory(
    private val schedulers: SchedulerProvider,
    private val userRepository: TwoFactorApi
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not consulted, so the unchecked cast assumes SplashViewModel was
        // requested.
        return SplashViewModel(schedulers, userRepository) as T
    }

}

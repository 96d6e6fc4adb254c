/*
 * Drives the splash screen: at construction it subscribes to the user stream, exposing a non-guest
 * user through getUser and turning a guest into a navigation event, while scheduleRetry refreshes
 * the user after a delay and calls itself again on failure. Errors, loading state and navigation
 * reach the view as LiveData, with errors and navigation sent as single events. Both subscriptions
 * are held in the inherited disposables, so they end with the view model.
 */
package io.totalcoin.feature.splash.impl.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.totalcoin.feature.coins.api.TwoFactorApi
import io.totalcoin.lib.core.base.data.pojo.User
import io.totalcoin.lib.core.base.exceptions.RestException
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent
import java.util.concurrent.TimeUnit

class SplashViewModel(
    private val schedulers: SchedulerProvider,
    private val userRepository: TwoFactorApi
) : DisposableViewModel() {
    private val errorEvents = SingleLiveEvent<Throwable>()
    private val navigationEvents = SingleLiveEvent<Any>()
    private val _loading = MutableLiveData<Boolean>()
    private val userData = MutableLiveData<User>()

    /**
     * Stays true until the first refresh finishes, which makes that refresh start at once and
     * keeps the loading flag off for it.
     */
    private var initialLoad = true
    private var retryTimer: Disposable = Disposables.empty()

    init {
        val userDisposable = userRepository.getUser()
            .toFlowable()
            .observeOn(schedulers.mainThread())
            .subscribe({ user ->
                if (!user.isGuest) {
                    userData.value = user
                } else {
                    navigationEvents.call()
                }
            }, { throwable -> errorEvents.value = throwable })

        disposables.add(userDisposable)
    }

    fun getUser(): LiveData<User> = userData

    fun getError(): LiveData<Throwable> = errorEvents

    fun getLoading(): LiveData<Boolean> = _loading

    fun getNavigation(): LiveData<Any> = navigationEvents

    fun scheduleRetry() {
        if (!initialLoad) _loading.value = true
        retryTimer.dispose()
        disposables.remove(retryTimer)

        // The first call fires at once, and every later call waits 5000 ms, including the retries
        // started from the error handler.
        val timerDelay = if (initialLoad) 0L else 5000L // 5 seconds

        retryTimer = Single.timer(timerDelay, TimeUnit.MILLISECONDS)
            .flatMapCompletable { userRepository.refreshUser() }
            .observeOn(schedulers.mainThread())
            .subscribe({
                initialLoad = false
                _loading.value = false
            }) { throwable ->
                initialLoad = false
                _loading.value = false
                // Status 116 stops retrying and navigates, 503 reports the error and then retries,
                // and any other status retries silently after the 5-second delay.
                RestException.wrap(throwable) { status ->
                    when (status) {
                        116 -> navigationEvents.call()
                        503 -> {
                            errorEvents.value = throwable
                            scheduleRetry()
                        }
                        else -> scheduleRetry()
                    }
                }
            }
        disposables.add(retryTimer)
    }

    companion object {
    }
}

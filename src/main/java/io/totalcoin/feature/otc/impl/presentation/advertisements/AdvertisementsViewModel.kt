/*
 * Presents the user's advertisements for one crypto code to a screen as LiveData: buy and sell
 * lists, whether any is active, whether more can be added, request progress, the fiat code and
 * one-shot errors. The public actions only start repository work and report errors. The lists
 * themselves are filled by the init subscription to observeUserAdvertisements. The limit from
 * observeUserLimits and the current list size are kept in totalCount and advertisementCount, and
 * hasMoreData is recomputed whenever either one changes. Rx work is subscribed on the io
 * scheduler, and every result reaches LiveData through postValue.
 */
package io.totalcoin.feature.otc.impl.presentation.advertisements

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.totalcoin.feature.coins.api.CoinApi
import io.totalcoin.feature.coins.api.UserApi2
import io.totalcoin.feature.otc.impl.advertisements.MyAdvertisementsRepository
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider
import io.totalcoin.lib.core.base.support.RxHandlers
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent

class AdvertisementsViewModel(
    private val advertisementsRepository: MyAdvertisementsRepository,
    private val preferencesRepository: UserApi2,
    private val otcRepository: CoinApi,
    private val rxSchedulersProvider: SchedulerProvider,
    private val cryptoCode: String
) : DisposableViewModel() {

    private val fiatCodeData = MutableLiveData<String>()
    val fiatCodeLiveData: LiveData<String> get() = fiatCodeData

    /**
     * Carries the any-active result mapped in the init subscription, not request progress, which
     * requestInProgress tracks.
     */
    private val loadingData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> get() = loadingData

    private val hasMoreData = MutableLiveData<Boolean>()
    val hasMoreLiveData: LiveData<Boolean> get() = hasMoreData

    private val buyAdvertisements = MutableLiveData<List<OtcBankPaymentSystem>>()
    val buyAdvertisementsLiveData: LiveData<List<OtcBankPaymentSystem>> get() = buyAdvertisements

    private val sellAdvertisements = MutableLiveData<List<OtcBankPaymentSystem>>()
    val sellAdvertisementsLiveData: LiveData<List<OtcBankPaymentSystem>> get() = sellAdvertisements

    private val requestInProgress = MutableLiveData<Boolean>()
    val requestInProgressLiveData: LiveData<Boolean> get() = requestInProgress

    private val errors = SingleLiveEvent<Throwable>()
    val errorsLiveData: LiveData<Throwable> get() = errors

    // more advertisements can be added while advertisementCount is below the user's limit totalCount
    private var totalCount = 10
    /**
     * Written by the list observer and read by the limits observer. Whichever of the two arrives
     * second leaves hasMoreData correct.
     */
    private var advertisementCount = 0

    init {
        // Only the first base currency is taken. saveFiatCode then pushes it to the coin
        // repository before publishing it.
        addDisposable(
            preferencesRepository.baseCurrencyFlow
                .firstOrError()
                .subscribeOn(rxSchedulersProvider.io())
                .subscribe(::saveFiatCode)
        )
        addDisposable(
            advertisementsRepository.observeUserAdvertisements()
                .map { advertisementList ->
                    advertisementCount = advertisementList.size
                    // With the default limit of 10, a list of 10 gives false and a list of 9 gives
                    // true.
                    hasMoreData.postValue(advertisementCount < totalCount)
                    // The split uses the type field. Entries that are neither BUY nor SELL appear in
                    // neither list.
                    buyAdvertisements.postValue(advertisementList.filter { it.type == "BUY" })
                    sellAdvertisements.postValue(advertisementList.filter { it.type == "SELL" })
                    // This flag is the map's result, and it is what the subscriber posts to
                    // loadingData.
                    advertisementList.any { it.isActive }
                }
                .observeOn(rxSchedulersProvider.io())
                .subscribeOn(rxSchedulersProvider.io())
                .subscribe { loadingData.postValue(it) }
        )

        // The observer subscriptions are set up before the loads that feed them are started.
        fetchAdvertisements(refresh = false)
        addDisposable(
            advertisementsRepository.observeUserLimits()
                .firstOrError()
                .subscribeOn(rxSchedulersProvider.io())
                .subscribe {
                    // Replaces the default of 10 with the user's offerLimitMax. The check is
                    // repeated here because the list may already have been counted against the old
                    // limit.
                    totalCount = it.offerLimitMax
                    hasMoreData.postValue(advertisementCount < totalCount)
                }
        )
        fetchAdvertisementsList()
    }

    /**
     * A successful delete triggers a refresh fetch. A failure only posts the error.
     */
    fun deleteAdvertisement(advertisementId: String) {
        addDisposable(
            advertisementsRepository.deleteAdvertisement(advertisementId)
                .subscribeOn(rxSchedulersProvider.io())
                .subscribe(
                    { fetchAdvertisements(true) },
                    { errors.postValue(it) }
                )
        )
    }

    /**
     * Disables all advertisements without fetching afterwards, so any updated list has to arrive
     * through the observer in init.
     */
    fun reloadAll() {
        addDisposable(
            advertisementsRepository.disableAllAdvertisements()
                .subscribeOn(rxSchedulersProvider.io())
                .subscribe(
                    RxHandlers.emptyAction,
                    { errors.postValue(it) }
                )
        )
    }

    /**
     * Fetches again after either outcome, and on failure it posts the error first.
     */
    fun setAdvertisementStatus(advertisementId: String, active: Boolean) {
        addDisposable(
            advertisementsRepository
                .changeAdvertisementStatus(advertisementId, active)
                .subscribeOn(rxSchedulersProvider.io())
                .subscribe(
                    {
                        fetchAdvertisements(true)
                    },
                    {
                        errors.postValue(it)
                        fetchAdvertisements(true)
                    }
                )
        )
    }

    /**
     * The completion result is discarded, because the data arrives through
     * observeUserAdvertisements. requestInProgress turns true on subscribe and false in doFinally,
     * which runs on success, on error and on disposal.
     */
    fun fetchAdvertisements(refresh: Boolean) {
        addDisposable(
            advertisementsRepository.obtainUserAdvertisements(refresh, cryptoCode)
                .subscribeOn(rxSchedulersProvider.io())
                .doOnSubscribe {
                    requestInProgress.postValue(true)
                }
                .doFinally {
                    requestInProgress.postValue(false)
                }
                .subscribe(
                    RxHandlers.emptyAction,
                    { errors.postValue(it) }
                )
        )
    }

    /**
     * The fiat code is published only after updateFiat succeeds. On failure, fiatCodeLiveData
     * keeps no value and the error is posted.
     */
    private fun saveFiatCode(fiatCode: String) {
        addDisposable(
            otcRepository.updateFiat(fiatCode)
                .subscribeOn(rxSchedulersProvider.io())
                .subscribe(
                    { fiatCodeData.postValue(fiatCode) },
                    { errors.postValue(it) }
                )
        )
    }

    /**
     * Despite its name, this loads the user's limits without forcing an update. The value reaches
     * totalCount through the observeUserLimits subscription in init.
     */
    private fun fetchAdvertisementsList() {
        addDisposable(
            advertisementsRepository.obtainUserLimits(forceUpdate = false)
                .subscribeOn(rxSchedulersProvider.io())
                .subscribe(
                    RxHandlers.emptyAction,
                    { errors.postValue(it) }
                )
        )
    }

    /**
     * Ignores modelClass and always builds an AdvertisementsViewModel, cast unchecked to the
     * requested type.
     */
    class AdvertisementsViewModelFactory(
        private val advertisementsRepository: MyAdvertisementsRepository,
        private val preferencesRepository: UserApi2,
        private val otcRepository: CoinApi,
        private val rxSchedulersProvider: SchedulerProvider,
        private val cryptoCode: String
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AdvertisementsViewModel(
                advertisementsRepository,
                preferencesRepository,
                otcRepository,
                rxSchedulersProvider,
                cryptoCode
            ) as T
        }
    }
}

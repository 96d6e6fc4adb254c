/*
 * Holds the state of an offers screen for one crypto code: its payment-method rows, a loading
 * flag, the selected fiat code and errors, all exposed as LiveData. At startup it listens to two
 * preference streams. The first true enabled flag triggers loadOffers. The first base currency
 * triggers loadCodeDetails for that code, then loadOffers. Every subscription is added to
 * disposables, and results are posted from the io scheduler. The nested factory builds the model
 * from the same dependencies.
 */
package io.totalcoin.feature.otc.impl.presentation.offers.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.totalcoin.feature.coins.api.CoinApi
import io.totalcoin.feature.coins.api.UserApi2
import io.totalcoin.feature.otc.impl.banks.BanksRepository
import io.totalcoin.feature.otc.impl.presentation.offers.view.paymentsystem.PaymentSystemAdapter
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider
import io.totalcoin.lib.core.ui.adapter.RenderableItem
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent

internal class OffersViewModel(
        private val paymentSystemListRepository: BanksRepository,
        private val otcRepository: CoinApi,
        private val preferencesRepository: UserApi2,
        private val rxSchedulersProvider: SchedulerProvider,
        private val cryptoCode: String
) : DisposableViewModel() {

    private val selectedCodeData: MutableLiveData<String> = MutableLiveData()
    private val offersData: MutableLiveData<List<RenderableItem>> = MutableLiveData()
    private val loadingData: MutableLiveData<Boolean> = MutableLiveData()
    private val errorEvent: SingleLiveEvent<Throwable> = SingleLiveEvent()

    val selectedCode: LiveData<String>
        get() = selectedCodeData

    val offers: LiveData<List<RenderableItem>>
        get() = offersData

    val loading: LiveData<Boolean>
        get() = loadingData

    val error: LiveData<Throwable>
        get() = errorEvent

    /**
     * Both subscriptions can call loadOffers, so at startup the offers may be requested twice.
     * loadCodeDetails is not awaited before its loadOffers runs.
     */
    init {

        // Reload the offers once the first true flag arrives
        disposables.add(preferencesRepository.isEnabledFlow()
                .filter { it }
                .firstElement()
                .subscribeOn(rxSchedulersProvider.io())
                .observeOn(rxSchedulersProvider.io())
                .subscribe { loadOffers() })

        // firstElement keeps only the first base currency, so later changes to it are not picked
        // up here.
        disposables.add(preferencesRepository.baseCurrencyFlow
                .firstElement()
                .subscribeOn(rxSchedulersProvider.io())
                .observeOn(rxSchedulersProvider.io())
                .subscribe {
                    loadCodeDetails(it)
                    loadOffers()
                })

    }

    /**
     * This method is public, so it can be called again, for example to retry. Each call adds a new
     * subscription. doOnSubscribe posts true and doFinally posts false, so the loading flag is
     * cleared after success, error or disposal. postValue is used because values are delivered on
     * the io scheduler.
     */
    fun loadOffers() {
        disposables.add(paymentSystemListRepository.getBanks(cryptoCode)
                .map(::makeModels)
                .observeOn(rxSchedulersProvider.io())
                .doOnSubscribe { loadingData.postValue(true) }
                .doFinally { loadingData.postValue(false) }
                .subscribe(
                        { offersData.postValue(it) },
                        { errorEvent.postValue(it) }
                ))
    }

    private fun makeModels(list: List<OtcPaymentMethod>): List<RenderableItem> {

        return list.map { PaymentSystemAdapter.PaymentSystemItem(it) }

    }


    private fun loadCodeDetails(code: String) {

        // The selected code is posted only after updateFiat emits. If that stream completes
        // without an item, firstOrError turns this into an error that is sent to errorEvent.
        disposables.add(otcRepository.updateFiat(code)
                .firstOrError()
                .observeOn(rxSchedulersProvider.io())
                .subscribe(
                        { selectedCodeData.postValue(code) },
                        { errorEvent.postValue(it) }
                ))
    }

    class ViewModelFactory(
            private val paymentSystemListRepository: BanksRepository,
            private val otcRepository: CoinApi,
            private val preferencesRepository: UserApi2,
            private val rxSchedulersProvider: SchedulerProvider,
            private val cryptoCode: String) : ViewModelProvider.Factory {

        /**
         * An OffersViewModel is returned and cast to whatever modelClass was requested, without
         * checking it.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = OffersViewModel(
                paymentSystemListRepository,
                otcRepository,
                preferencesRepository,
                rxSchedulersProvider,
                cryptoCode) as T
    }
}

/*
 * Shows one OTC deal on screen through LiveData, either by a one-off fetch that also drives a
 * loading flag or by polling every ten seconds. Repository results are moved to the main thread
 * and written to deal, and failures go to error. The polling timer is kept in its own field, apart
 * from the shared disposables, so cancelPolling stops it without cutting off fetches already in
 * flight. Because of that, onCleared has to cancel the timer itself.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller.safeconfirm

import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.totalcoin.feature.otc.impl.offerdetails.OfferDetailsRepository
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent
import java.util.concurrent.TimeUnit

class SafeConfirmViewModel(
    private val extraTransferConfirmationRepository: OfferDetailsRepository,
    private val rxSchedulersProvider: SchedulerProvider
) :
    DisposableViewModel() {

    private var timerDisposable: Disposable? = null

    val deal = MutableLiveData<OtcDeal>()
    val loading = MutableLiveData<Boolean>()
    val error = SingleLiveEvent<Throwable>()

    /**
     * Any earlier timer is stopped first, so only one poll runs at a time. The first load comes
     * ten seconds after this call, not at once. Each tick's timing value is ignored and only
     * triggers loadDeal.
     */
    fun schedulePoll(dealId: String) {
        cancelPolling()
        timerDisposable =
            Flowable.interval(10L, TimeUnit.SECONDS)
                .timeInterval()
                .observeOn(rxSchedulersProvider.mainThread())
                .subscribe(Consumer { loadDeal(dealId) })
    }

    fun cancelPolling() {
        // Null-safe and a no-op on a timer that is already disposed; the field keeps the disposed
        // reference.
        if (timerDisposable?.isDisposed == false) {
            timerDisposable?.dispose()
        }
    }

    /**
     * Stops polling and does not restart it, so the caller must call schedulePoll again.
     * doOnSubscribe runs on the subscribing thread, so call this from the main thread for setValue
     * to work.
     */
    fun refreshDeal(dealId: String) {
        cancelPolling()
        disposables.add(
            extraTransferConfirmationRepository.getAdvertisementDetails(dealId)
                .observeOn(rxSchedulersProvider.mainThread())
                .doOnSubscribe(Consumer { loading.setValue(true) })
                .doFinally(Action { loading.setValue(false) })
                .subscribe(Consumer { deal.setValue(it) }, Consumer { error.setValue(it) })
        )
    }

    fun loadDeal(dealId: String) {
        disposables.add(
            extraTransferConfirmationRepository.getAdvertisement(dealId)
                .observeOn(rxSchedulersProvider.mainThread())
                .subscribe(Consumer { deal.setValue(it) }, Consumer { error.setValue(it) })
        )
    }

    override fun onCleared() {
        cancelPolling()
        super.onCleared()
    }


}

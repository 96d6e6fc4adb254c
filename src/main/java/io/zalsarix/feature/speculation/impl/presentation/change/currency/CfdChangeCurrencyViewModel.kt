/*
 * Holds the state of the change-currency screen. On creation it requests the stored coin code and
 * the currency list from the interactor and pairs them, then publishes the matching
 * SelectedCurrencyInfo and a selector item list. Loading, error, enabled and close signals go out
 * as LiveData. onCurrencySelected updates the save flag and the selection, and saveCurrency
 * persists a code and emits close on success. As a lifecycle observer it forwards pause and resume
 * to the interactor.
 */
package io.zalsarix.feature.speculation.impl.presentation.change.currency

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import schedulers.RxSchedulersProvider
import viewmodel.BaseViewModel
import viewmodel.SingleLiveEvent
import j60.l_2
import kotlin.Pair
import interactor.ChangeCurrencyInteractor
import ui.TextStyle
import di.ServiceLocator
import deps.CurrencyFeatureDependencies
import component.CfdChangeCurrencyComponent
import core.CoreComponent
import model.SelectedCurrencyInfo
import entity.Currency
import selector.CfdCurrenciesSelectorModelFactory
import items.ContactItem

class CfdChangeCurrencyViewModel(
    private val cfdCurrenciesSelectorModelFactory: CfdCurrenciesSelectorModelFactory,
    private val changeCurrencyInteractor: ChangeCurrencyInteractor,
    private val rxSchedulersProvider: RxSchedulersProvider
) : BaseViewModel(), DefaultLifecycleObserver {

    companion object {

        /**
         * The Application comes from the creation extras and is used to find the feature component
         * and the core component that supply the interactor and schedulers.
         */
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application = get<Application>(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY)
                CfdChangeCurrencyViewModel(
                    CfdCurrenciesSelectorModelFactory(),
                    ServiceLocator.get(
                        application,
                        CurrencyFeatureDependencies::class.java,
                        CfdChangeCurrencyComponent::class.java
                    ).changeCurrencyInteractor(),
                    ServiceLocator.get(application, CoreComponent::class.java).rxSchedulersProvider()
                )
            }
        }
    }

    private val loadingLiveData = MutableLiveData<Boolean>()
    private val closeEvent = SingleLiveEvent<Void>()

    private val selectedCurrencyLiveData = MutableLiveData<SelectedCurrencyInfo>()
    private val errorLiveData = SingleLiveEvent<Throwable>()
    /**
     * Starts false, so saving stays disabled until the user picks a code that differs from the
     * stored one.
     */
    private val saveEnabledLiveData = MutableLiveData(false)
    private val currenciesLiveData = MutableLiveData<MutableList<ContactItem>>()

    val currencies: LiveData<MutableList<ContactItem>> get() = currenciesLiveData
    /**
     * Both lateinit fields are set only in onCoinsLoaded, so calling onCurrencySelected before
     * loading finishes throws UninitializedPropertyAccessException.
     */
    private lateinit var selectedCoinCode: String
    private lateinit var currencyList: MutableList<Currency>

    val selectedCurrency: LiveData<SelectedCurrencyInfo> get() = selectedCurrencyLiveData
    val errors: LiveData<Throwable> get() = errorLiveData
    val closeEvents: LiveData<Void> get() = closeEvent
    val saveEnabled: LiveData<Boolean> get() = saveEnabledLiveData

    val loading: LiveData<Boolean> get() = loadingLiveData

    /**
     * The combining lambda pairs the code first and the list second, which is the order
     * onCoinsLoaded reads; onLoadingStarted, onCoinsLoaded and onLoadError are the callbacks for
     * start, success and failure.
     */
    init {
        // Loads the current coin code together with the available currencies
        disposables.d(
            l_2.t(
                changeCurrencyInteractor.selectedCoinCode().p(rxSchedulersProvider.io()),
                changeCurrencyInteractor.currencies().p(rxSchedulersProvider.io())
            ) { selectedCoinCode, coinBalances -> selectedCoinCode to coinBalances }
                .k(rxSchedulersProvider.ui())
                .e { onLoadingStarted() }
                .m(::onCoinsLoaded, ::onLoadError)
        )
    }

    /**
     * A successful save emits close and the activity finishes; a failure only publishes the error
     * and the screen stays open.
     */
    fun saveCurrency(value: String) {
        disposables.d(
            changeCurrencyInteractor.saveCurrency(value)
                .H(rxSchedulersProvider.io())
                .y(rxSchedulersProvider.ui())
                .F(::emitClose, ::onSaveError)
        )
    }

    fun onCurrencySelected(it: String) {
        // For example, with stored "BTC", picking "ETH" enables save, and picking "BTC" again
        // disables it.
        saveEnabledLiveData.value = it != selectedCoinCode
        selectCoin(it)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        changeCurrencyInteractor.pause()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        changeCurrencyInteractor.resume()
    }

    private fun onLoadingStarted() {
        loadingLiveData.value = true
    }

    /**
     * selectedCoinCode is assigned before selectCoin, because selectCoin passes it to the selector
     * factory; loading is cleared only after the selection has been published.
     */
    private fun onCoinsLoaded(termsAndSelectedCoin: Pair<String, MutableList<Currency>>) {
        selectedCoinCode = termsAndSelectedCoin.first
        currencyList = termsAndSelectedCoin.second
        selectCoin(termsAndSelectedCoin.first)
        loadingLiveData.value = false
    }

    /**
     * Clearing loading shows the content container again even though no currency was bound.
     */
    private fun onLoadError(error: Throwable) {
        loadingLiveData.value = false
        errorLiveData.value = error
    }

    private fun emitClose() {
        closeEvent.call()
    }

    private fun onSaveError(error: Throwable) {
        errorLiveData.value = error
    }

    private fun selectCoin(coinCode: String) {
        // A code with no match publishes nothing, and the previous selection and list stay as they
        // were.
        val currency = currencyList.firstOrNull { item -> item.code() == coinCode }

        if (currency != null) {
            selectedCurrencyLiveData.value = SelectedCurrencyInfo(
                currency.code(),
                currency.name(),
                currency.icon(),
                TextStyle.Coin(currency.code())
            )

            // The list is built from the stored code, not from coinCode, together with the full
            // currency list.
            currenciesLiveData.value = cfdCurrenciesSelectorModelFactory.create(selectedCoinCode, currencyList)
        }
    }
}

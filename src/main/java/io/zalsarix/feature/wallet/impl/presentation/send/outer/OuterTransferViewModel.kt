/*
 * Drives a send-to-external-address screen: it loads a transfer quote for a coin, fiat code and
 * network, then turns the amount the user enters into fee amounts, fee hints, a maximum sendable
 * amount and a warning, all as LiveData. User input and choices live in SavedStateFacade, built
 * over the view model's saved state handle, and the loaded Transfer is stored there too. Every fee
 * method reads that stored transfer, so nothing may compute fees until a load or restore has set
 * it. Control starts in onStart: each fiat code emission either republishes a stored transfer with
 * the same fiat code or fetches a new one. Amount changes then arrive through amountListener, and
 * fee type changes through setFeeType.
 */
package io.zalsarix.feature.wallet.impl.presentation.send.outer

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import base.RxViewModel
import base.SingleLiveEvent
import state.SavedStateFacade
import io.zalsarix.lib.core.ui.widgets.coinswitcher.CoinSwitcherView
import io.zalsarix.feature.wallet.impl.presentation.send.outer.OuterTransferViewModel.LimitType
import transfer.WarningState
import resources.Strings
import currency.CurrencyInteractor
import currencyapi.CurrencyApi
import schedulers.RxSchedulersProvider
import schedulersapi.SchedulersApi
import details.TransferDetails
import java.math.BigDecimal
import kotlin.IllegalStateException
import text.ContactsMessage
import sending.OuterTransferInteractor
import component.WalletComponent
import dependencies.WalletDependencies
import utils.AmountFormatter
import utils.BigDecimalUtils
import fee.FeeRange
import fee.FeeRanges
import fee.FeeSummary
import fee.FeeType
import di.ServiceLocator
import money.Money
import transfer.Transfer

class OuterTransferViewModel(
    private val currencyInteractor: CurrencyInteractor,
    private val outerTransferInteractor: OuterTransferInteractor,
    private val rxSchedulersProvider: RxSchedulersProvider,
    private val savedStateFacade: SavedStateFacade,
) : RxViewModel(), DefaultLifecycleObserver {

    val fiatCodeData: LiveData<String> = MutableLiveData(savedStateFacade.address)

    val feeType: LiveData<FeeType> = MutableLiveData(savedStateFacade.feeType)
    private val _loading = MutableLiveData(savedStateFacade.transfer == null)
    val loading: LiveData<Boolean> get() = _loading

    private val _feeSummary = MutableLiveData<Money>()
    val feeSummary: LiveData<Money> get() = _feeSummary
    private val _feeAmount = MutableLiveData<Money>()
    val feeAmount: LiveData<Money> get() = _feeAmount

    private val _fiatCode = MutableLiveData<String>()
    val fiatCode: LiveData<String> get() = _fiatCode
    private val _errors = SingleLiveEvent<Throwable>()
    val errors: LiveData<Throwable> get() = _errors

    private val _transferDetails = MutableLiveData<TransferDetails>()
    val transferDetails: LiveData<TransferDetails> get() = _transferDetails
    private val _optimalFeeHint = MutableLiveData<ContactsMessage>()
    val optimalFeeHint: LiveData<ContactsMessage> get() = _optimalFeeHint
    private val _priorityFeeHint = MutableLiveData<ContactsMessage>()
    val priorityFeeHint: LiveData<ContactsMessage> get() = _priorityFeeHint
    private val _loaded = MutableLiveData<Boolean>()
    val loaded: LiveData<Boolean> get() = _loaded
    private val _amountUpdates = SingleLiveEvent<BigDecimal>()
    val amountUpdates: LiveData<BigDecimal> get() = _amountUpdates
    private val _warning = MutableLiveData<WarningState>()
    val warning: LiveData<WarningState> get() = _warning
    private val _summary = SingleLiveEvent<FeeSummary>()
    val summary: LiveData<FeeSummary> get() = _summary
    private val _coinSwitcher = MutableLiveData<CoinSwitcherView.OnSwitcherListener?>(null)
    val coinSwitcher: LiveData<CoinSwitcherView.OnSwitcherListener?> get() = _coinSwitcher

    /**
     * Replaced on each onStart and disposed in onStop, so fiat code changes are only followed
     * while the owner is started.
     */
    private var subscription: m60.b_2 = m60.c_2.b()

    /**
     * Holds the latest transfer load so fetchTransfer can cancel it before starting another.
     */
    private var transferFetch: m60.b_2 = m60.c_2.b()

    /**
     * Handed to the view through coinSwitcher only in publishTransfer, so amount input reaches the
     * fee logic only once a transfer is stored.
     */
    private val amountListener = CoinSwitcherView.OnSwitcherListener { value ->
        updateAmount(value)
    }

    /**
     * The when covers both FeeType values with no else branch, so a new fee type forces a new
     * branch here.
     */
    private fun computeFee(value: BigDecimal): Money {
        // Select fee func
        val feeRangesFunc: (FeeRanges, BigDecimal) -> Money =
            when (savedStateFacade.feeType) {
                FeeType.OPTIMAL -> ::findOptimalFee
                FeeType.PRIORITY -> ::findPriorityFee
            }
        // Apply
        return feeRangesFunc.invoke(getSavedTransfer().fees, value)
    }

    /**
     * Doubles the fee for the current amount. For example, a fee of 0.0005 gives 0.0010. This
     * value is shown as the fee amount, stored as savedStateFacade.fee, and used as the figure in
     * the minimum-amount warning.
     */
    private fun computeMaxFee(): Money {
        val fee = computeFee(savedStateFacade.amount)
        val amount = fee.amount.multiply(BigDecimal.valueOf(2L))
        return Money(amount, fee.currency)
    }


    // Fee of the range holding the value: from <= value < to
    private fun pickFeeInRange(feeRange: FeeRange, value: BigDecimal): BigDecimal? =
        if (BigDecimalUtils.compare(feeRange.from).isGreaterThan(value)) null
        else if (BigDecimalUtils.compare(value).isLessThan(feeRange.to)) feeRange.fee else null

    /**
     * Scans the ranges in list order and returns the first match. The result is in the transfer's
     * coin code. If no range holds the clamped value, it throws IllegalStateException, so the
     * ranges must together cover every value from zero up to the balance.
     */
    private fun findFee(value: BigDecimal, feeRanges: List<FeeRange>): Money {
        val savedValue = getSavedTransfer().balance
        var coinValue = value
        // Values above the balance are priced as the balance
        if (BigDecimalUtils.compare(coinValue).isGreaterThan(savedValue)) {
            coinValue = savedValue
        }
        for (feeRange in feeRanges) {
            val picked = pickFeeInRange(feeRange, coinValue)
            if (picked != null) {
                return Money(picked, getSavedTransfer().coin.code)
            }
        }
        throw IllegalStateException("Unexpected behavior")
    }

    private fun findOptimalFee(feeRanges: FeeRanges, value: BigDecimal): Money =
        findFee(value, feeRanges.optimal)


    private fun findPriorityFee(feeRanges: FeeRanges, value: BigDecimal): Money =
        findFee(value, feeRanges.priority)

    /**
     * Precondition for every fee computation: a transfer must already be stored by fetchTransfer's
     * success path or a restored state, otherwise this throws.
     */
    private fun getSavedTransfer(): Transfer = savedStateFacade.transfer!!

    private fun fetchTransfer(fiatCode: String) {
        // Cancelling the previous load stops a slower request for an earlier fiat code from
        // overwriting the result for the current one.
        transferFetch.dispose()
        val disposable = outerTransferInteractor
            .loadTransfer(savedStateFacade.coinId, fiatCode, savedStateFacade.network)
            .B(rxSchedulersProvider.io())
            .v(rxSchedulersProvider.ui())
            .h { _loading.setValue(true) }
            .f { _loading.setValue(false) }
            .z(
                { model ->
                    savedStateFacade.transfer = model
                    // The model is stored before publishing because publishTransfer and all fee
                    // methods read it back through getSavedTransfer.
                    publishTransfer(model)
                },
                { error -> _errors.setValue(error) },
            )

        transferFetch = disposable
        disposables.d(disposable)
    }

    /**
     * Only a positive amount can be at a limit. The minimum is checked first, so when minAmount
     * equals maxAmount the result is MINIMUM.
     */
    private fun getLimitType(): LimitType? {
        val value = savedStateFacade.amount
        if (BigDecimalUtils.compare(value).isGreaterThan(BigDecimal.ZERO)) {
            if (BigDecimalUtils.compare(value).isEqualTo(savedStateFacade.minAmount)) {
                return LimitType.MINIMUM
            } else if (BigDecimalUtils.compare(value).isEqualTo(savedStateFacade.maxAmount)) {
                return LimitType.MAXIMUM
            }
        }
        return null
    }

    private fun updateAmount(value: BigDecimal) {
        // A missing value is treated as zero, so the fee computations below always get a number.
        val correctedAmount = BigDecimalUtils.orDefault(
            value, BigDecimal.ZERO
        )
        savedStateFacade.amount = correctedAmount
        updateFeeAmounts()
        updateFeeHints()
        updateWarning()
    }

    private fun updateFeeHints() {
        val priorityFee = findPriorityFee(getSavedTransfer().fees, savedStateFacade.amount)
        // The fiat equivalent is the coin fee times fiatRate. For example, a fee of 0.001 at a
        // rate of 30000 gives 30 in the transfer's fiat code.
        val priorityFeeUSD = Money(
            amount = priorityFee.amount.multiply(getSavedTransfer().fiatRate),
            currency = getSavedTransfer().fiatCode,
        )
        val optimalFee = findOptimalFee(getSavedTransfer().fees, savedStateFacade.amount)
        val optimalFeeUSD = Money(
            amount = optimalFee.amount.multiply(getSavedTransfer().fiatRate),
            currency = getSavedTransfer().fiatCode,
        )
        _optimalFeeHint.setValue(
            ContactsMessage.Formatted(
                txNameRes = Strings.optimalFeeHint,
                formatArguments = listOf(
                    AmountFormatter.format(optimalFee.amount, optimalFee.currency),
                    AmountFormatter.formatFiat(optimalFeeUSD.amount, optimalFeeUSD.currency),
                ),
            )
        )
        _priorityFeeHint.setValue(
            ContactsMessage.Formatted(
                txNameRes = Strings.priorityFeeHint,
                formatArguments = listOf(
                    AmountFormatter.format(priorityFee.amount, priorityFee.currency),
                    AmountFormatter.formatFiat(priorityFeeUSD.amount, priorityFeeUSD.currency),
                ),
            )
        )
    }

    /**
     * Must run before updateWarning when the amount is at its maximum, because maxAmount is
     * recomputed here and compared elsewhere.
     */
    private fun updateFeeAmounts() {
        val fee = computeMaxFee()
        savedStateFacade.fee = fee.amount
        _feeAmount.setValue(fee)
        // The fee is priced at the full balance, not the entered amount, because this derives the
        // most the receiver can get.
        val realCryptoFee = computeFee(getSavedTransfer().balance)
        var receiverAmountValue = getSavedTransfer()
            .balance
            .subtract(realCryptoFee.amount)
        // For example, a balance of 1.0 and a fee of 0.01 give maxAmount 0.99. A fee larger than
        // the balance would go negative, so the result is clamped to zero.
        if (BigDecimalUtils.compare(receiverAmountValue).isLessThan(BigDecimal.ZERO)) {
            receiverAmountValue = BigDecimal.ZERO
        }
        savedStateFacade.maxAmount = receiverAmountValue
        _feeSummary.setValue(Money(savedStateFacade.maxAmount, getSavedTransfer().fees.currency))
    }

    private fun publishTransfer(model: Transfer) {
        _transferDetails.setValue(
            TransferDetails(
                model.fiatRate,
                model.coin.code,
                model.coin.name,
                model.fiatCode,
            ),
        )

        // The status string is compared exactly, so any other status, including a different case,
        // publishes false.
        _loaded.setValue(model.status.value == "LOADED")

        // A restored positive amount is sent back as a one-shot event so the view can show it
        // again. A zero amount is not re-sent.
        if (savedStateFacade.amount > BigDecimal.ZERO) {
            _amountUpdates.setValue(savedStateFacade.amount)
        }
        // The listener is attached before the fee updates so later input is handled against this
        // transfer.
        _coinSwitcher.setValue(amountListener)
        updateFeeAmounts()
        updateFeeHints()
        updateWarning()
    }

    /**
     * The balance check comes first, so an amount that is both too small and unaffordable shows
     * only the insufficient-balance warning.
     */
    private fun updateWarning() {
        val fee = computeFee(savedStateFacade.amount)
        val feeAmount = fee.amount

        val state =
            if (BigDecimalUtils.compare(savedStateFacade.amount.add(feeAmount)).isGreaterThan(getSavedTransfer().balance)) {
                WarningState.Shown(ContactsMessage.Resource(txNameRes = Strings.insufficientBalanceWarning))
            } else if (BigDecimalUtils.compare(savedStateFacade.amount).isLessThan(savedStateFacade.minAmount)) {
                val minimum = computeMaxFee()
                WarningState.Shown(
                    ContactsMessage.Formatted(
                        txNameRes = Strings.minimumAmountWarning,
                        formatArguments = listOf(AmountFormatter.format(minimum.amount, minimum.currency)),
                    ),
                )
            } else WarningState.Hidden

        _warning.setValue(state)
    }

    /**
     * Choosing the same fee type again does nothing.
     */
    fun setFeeType(value: FeeType) {
        if (savedStateFacade.feeType != value) {
            savedStateFacade.feeType = value
            // Check limits
            val limitType = getLimitType()
            if (limitType != null) {
                // At a limit, maxAmount is recomputed for the new fee type, and the new limit
                // value is pushed through amountUpdates. Hints and warning are not refreshed
                // directly in this branch.
                updateFeeAmounts()
                val savedValue = when (limitType) {
                    LimitType.MINIMUM -> savedStateFacade.minAmount
                    LimitType.MAXIMUM -> savedStateFacade.maxAmount
                }
                _amountUpdates.setValue(savedValue)
            } else {
                updateFeeAmounts()
                updateFeeHints()
                updateWarning()
            }
        }
    }

    /**
     * Uses the fee for the entered amount under the current fee type, not the doubled value from
     * computeMaxFee.
     */
    fun publishSummary() {
        _summary.setValue(
            FeeSummary(
                getSavedTransfer().coin.code,
                savedStateFacade.address,
                savedStateFacade.network,
                savedStateFacade.amount,
                computeFee(savedStateFacade.amount).amount,
            )
        )
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        subscription = currencyInteractor.fiatCodeChanges()
            .p()
            .P(rxSchedulersProvider.ui())
            .c0(
                { code ->
                    _fiatCode.setValue(code)
                    // The listener is detached while a transfer for the new code is republished or
                    // fetched, so input is not priced against a transfer for another fiat code.
                    _coinSwitcher.setValue(null)
                    val restoredTransfer = savedStateFacade.transfer
                    // A stored transfer is reused only when its fiat code matches the emitted one,
                    // which avoids a network load after a restore. Otherwise a fresh transfer is
                    // fetched.
                    if (restoredTransfer != null &&
                        restoredTransfer.fiatCode == code
                    ) {
                        publishTransfer(restoredTransfer)
                    } else {
                        fetchTransfer(code)
                    }
                },
                { throwable ->
                    _errors.setValue(throwable)
                },
            )
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // The subscription is disposed on every stop, and onStart subscribes anew, so each start
        // republishes or refetches for the current code.
        subscription.dispose()
    }

    enum class LimitType {
        MINIMUM,
        MAXIMUM,
    }

    companion object {
        /**
         * Collects the interactors from ServiceLocator components for the application and builds
         * SavedStateFacade from the creation extras' saved state handle, so saved input survives
         * recreation of the view model.
         */
        val FACTORY: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application = this[APPLICATION_KEY]
                val component = ServiceLocator.getFeatureComponent(
                    application,
                    WalletDependencies::class.java,
                    WalletComponent::class.java
                )
                OuterTransferViewModel(
                    currencyInteractor = ServiceLocator.getComponent(application, CurrencyApi::class.java).currencyInteractor(),
                    outerTransferInteractor = component.outerTransferInteractor(),
                    rxSchedulersProvider = ServiceLocator.getComponent(application, SchedulersApi::class.java).rxSchedulersProvider(),
                    savedStateFacade = SavedStateFacade(this.createSavedStateHandle())
                )
            }
        }
    }
}

/*
 * Drives a screen that moves funds in one of two modes, deposit or withdraw, read from saved
 * state, and converts an entered amount between fiat and coin at the selected wallet's price. On
 * onCreate it loads the wallets for the mode, takes the first one and pushes its labels, balances
 * and amounts into the LiveData fields the view observes. When no wallet comes back it requests
 * coin info instead, and createWallet then starts a fresh wallet load. Each keystroke goes through
 * updateAmount, which converts the text, stores the pair in savedStateFacade, renders it and
 * validates it. Direction, mode, stored values, selectedWallet, wallets and suppressUpdates are
 * the state every path shares, and the Rx callbacks are companion helpers that receive the model
 * explicitly.
 */
package io.zalsarix.feature.speculation.impl.presentation.deposit

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import base.BaseViewModel
import base.SingleLiveEvent

import java.math.BigDecimal
import java.math.RoundingMode

import savedstate.SavedStateFacade

import currency.CurrencyInteractor
import currencyapi.CurrencyComponent

import depositmodel.DepositEvent
import depositmodel.DepositDirection
import depositmodel.DepositMode
import depositmodel.DepositValues
import depositmodel.ToolbarState
import depositdomain.AssetSelectorFactory
import depositdomain.ConfirmDepositDataFactory
import depositdomain.DepositValidator
import depositdomain.WithdrawValidator

import depositapi.DepositComponent
import depositdeps.DepositDependencies

import interactor.DepositInteractor

import schedulers.RxSchedulersProvider
import schedulersapi.SchedulersComponent

import uimodel.ContactsMessage
import uimodel.TextStyle

import wallet.DepositWallet
import wallet.WithdrawWallet
import wallet.Wallet

import di.ServiceLocator

import walletmodel.Coin
import walletmodel.Money
import walletmodel.BitcoinWallet

import commonres.AmountHints

import speculationres.SpeculationIcons
import speculationres.SpeculationStrings

import selector.ContactItem

import designres.ColorIds

import formatting.formatAccountBalance
import formatting.formatBalance
import formatting.formatCryptoAmount
import formatting.formatCryptoValue
import formatting.formatFiatAmount
import formatting.formatFiatValue

import numbers.isZero

/**
 * Nothing loads until onCreate is delivered, so the owner has to register this model as a
 * lifecycle observer. onPause and onResume are forwarded to the interactor.
 */
class CfdDepositViewModel(
    private val assetSelectorModelFactory: AssetSelectorFactory,
    private val confirmDepositDataFactory: ConfirmDepositDataFactory,
    private val currencyInteractor: CurrencyInteractor,
    private val depositInteractor: DepositInteractor,
    private val depositValidator: DepositValidator,
    private val rxSchedulersProvider: RxSchedulersProvider,
    private val savedStateFacade: SavedStateFacade,
    private val withdrawValidator: WithdrawValidator,
) : BaseViewModel(), DefaultLifecycleObserver {

    companion object {
        /**
         * Shared components come from ServiceLocator through the Application in the creation
         * extras. The validators and factories are new instances for each model. SavedStateFacade
         * wraps the SavedStateHandle created for this model.
         */
        val FACTORY: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The !! throws if the creation extras carry no Application, so this factory works
                // only where the framework supplies that key.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!!
                val currencyInteractor =
                    ServiceLocator.getComponent(app, CurrencyComponent::class.java).currencyInteractor
                val depositInteractor = ServiceLocator.getFeatureComponent(
                    app,
                    DepositComponent::class.java,
                    DepositDependencies::class.java
                ).depositInteractor
                val rxSchedulersProvider =
                    ServiceLocator.getComponent(app, SchedulersComponent::class.java).rxSchedulersProvider
                val savedStateFacade = SavedStateFacade(createSavedStateHandle())
                val depositValidator = DepositValidator()
                val withdrawValidator = WithdrawValidator()
                val confirmDepositDataFactory = ConfirmDepositDataFactory()
                val assetSelectorFactory = AssetSelectorFactory()
                CfdDepositViewModel(
                    assetSelectorFactory,
                    confirmDepositDataFactory,
                    currencyInteractor,
                    depositInteractor,
                    depositValidator,
                    rxSchedulersProvider,
                    savedStateFacade,
                    withdrawValidator
                )
            }
        }

        /**
         * Turns an empty result into WalletNotFoundException, so onWalletsLoaded, which calls
         * first(), only ever sees a non-empty list and the empty case goes down the error path.
         */
        private fun requireNonEmptyWallets(list: List<Wallet>): List<Wallet> {
            if (list.isEmpty()) throw WalletNotFoundException()
            return list
        }

        /**
         * The disposable passed by doOnSubscribe is not used; only the loading flag changes.
         */
        private fun onWalletsStart(model: CfdDepositViewModel, disposable: Any) {
            model.loading.setValue(true)
        }

        private fun onWalletsFinally(model: CfdDepositViewModel) {
            model.loading.setValue(false)
        }

        /**
         * The first wallet becomes the selection and is rendered before coinsLoaded and
         * refreshEvent fire, so observers of those two see the screen already filled in.
         */
        private fun onWalletsLoaded(model: CfdDepositViewModel, list: List<Wallet>) {
            model.wallets = list
            model.selectedWallet = list.first()
            model.applySelectedWallet(list.first())
            model.coinsLoaded.setValue(true)
            model.refreshEvent.call()
        }

        /**
         * A missing wallet is not shown as an error. The same fiat code is used to fetch coin info
         * instead, and every other failure is emitted once through error.
         */
        private fun onWalletsError(model: CfdDepositViewModel, fiatCode: String, throwable: Throwable) {
            if (throwable is WalletNotFoundException) {
                model.loadWalletInfo(fiatCode)
            } else {
                model.error.setValue(throwable)
            }
        }

        private fun onWalletInfoStart(model: CfdDepositViewModel, disposable: Any) {
            model.loading.setValue(true)
        }

        private fun onWalletInfoFinally(model: CfdDepositViewModel) {
            model.loading.setValue(false)
        }

        /**
         * Published through getWalletInfoEvent as a one-shot event.
         */
        private fun onWalletInfoLoaded(model: CfdDepositViewModel, coin: Coin) {
            model.selectedCoin.setValue(coin)
        }

        private fun onWalletInfoError(model: CfdDepositViewModel, throwable: Throwable) {
            model.error.setValue(throwable)
        }

        /**
         * Loading set here is cleared by loadWallets on success or by onWalletCreateError on
         * failure. No finally handler is attached to creation.
         */
        private fun onWalletCreateStart(model: CfdDepositViewModel, disposable: Any) {
            model.loading.setValue(true)
        }

        /**
         * Loading is not cleared here because loadWallets sets it again on subscribe and clears it
         * when its own request terminates.
         */
        private fun onWalletCreated(
            model: CfdDepositViewModel,
            fiatCode: String,
            createdWallet: BitcoinWallet
        ) {
            model.loadWallets(fiatCode)
        }

        /**
         * Hides the content and resets coinsLoaded as well as loading, because the screen stays in
         * its pre-wallet state after a failed creation.
         */
        private fun onWalletCreateError(model: CfdDepositViewModel, throwable: Throwable) {
            model.contentVisible.setValue(false)
            model.coinsLoaded.setValue(false)
            model.loading.setValue(false)
            model.error.setValue(throwable)
        }

        /**
         * Completion of either a deposit or a withdrawal closes the screen through a one-shot
         * event. A failure only emits an error and leaves the screen open.
         */
        private fun onTransferSubmitted(model: CfdDepositViewModel) {
            model.dismissEvent.call()
        }

        private fun onTransferError(model: CfdDepositViewModel, throwable: Throwable) {
            model.error.setValue(throwable)
        }
    }

    /**
     * Header text resource, chosen once in onCreate from the mode.
     */
    private val primaryState = MutableLiveData<ContactsMessage>()

    /**
     * SingleLiveEvent fields here and below deliver a value once rather than replaying it to new
     * observers.
     */
    private val dismissEvent = SingleLiveEvent<Unit>()

    private val selectedCoin = SingleLiveEvent<Coin>()

    /**
     * Carries whatever confirmDepositDataFactory builds in requestConfirmation.
     */
    private val confirmEvent = SingleLiveEvent<DepositEvent>()

    private val refreshEvent = SingleLiveEvent<Unit>()

    private val toolbarState = MutableLiveData<ToolbarState>()

    private val title = MutableLiveData<String>()

    private val loading = MutableLiveData<Boolean>()

    private val contentVisible = MutableLiveData<Boolean>()

    private val coinsLoaded = MutableLiveData<Boolean>()

    /**
     * Errors from every request in this model end up here.
     */
    private val error = SingleLiveEvent<Throwable>()

    private val amountHint = MutableLiveData<String>()

    private val primaryIcon = MutableLiveData<ContactsMessage>()

    private val primaryText = MutableLiveData<TextStyle>()

    private val showDropdown = MutableLiveData<Boolean>()

    private val secondaryAmount = MutableLiveData<String>()

    private val secondaryIcon = MutableLiveData<ContactsMessage>()

    private val secondaryText = MutableLiveData<TextStyle>()

    private val swapEnabled = MutableLiveData<Boolean>()

    private val fiatEquivalent = MutableLiveData<String>()

    private val balance = MutableLiveData<String>()

    private val amountValue = MutableLiveData<String>()

    private val subtitle = MutableLiveData<String>()

    private val amountText = MutableLiveData<String>()

    private val inputEnabled = MutableLiveData<Boolean>()

    private val coinLabel = MutableLiveData<String>()

    private val selectorEnabled = MutableLiveData<Boolean>()

    /**
     * Holds a color id from validateAmount rather than a string resource, despite the name.
     */
    private val messageRes = MutableLiveData<Int>()

    private val messageVisible = MutableLiveData<Boolean>()

    private val assetItems = MutableLiveData<List<ContactItem>>()
    /**
     * Null until the first wallet list arrives. Every public method that needs a wallet returns
     * early while it is null.
     */
    private var selectedWallet: Wallet? = null
    /**
     * Last successful load. selectCoin searches it, and the asset selector and the dropdown and
     * swap flags are built from it.
     */
    private var wallets: List<Wallet> = emptyList()

    /**
     * Set in onCreate and cleared only in applySelectedWallet, right before the stored amount is
     * replayed. While it is true, updateAmount ignores every input.
     */
    private var suppressUpdates = false

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        primaryState.setValue(
            ContactsMessage.Resource(
                when (savedStateFacade.mode) {
                    DepositMode.DEPOSIT -> SpeculationStrings.DEPOSIT
                    DepositMode.WITHDRAW -> SpeculationStrings.WITHDRAW
                }
            )
        )

        // Puts the account label on the secondary side in deposit mode and on the primary side in
        // withdraw mode. applySelectedWallet later rewrites both sides with wallet data.
        when (savedStateFacade.mode) {
            DepositMode.DEPOSIT -> secondaryText
            DepositMode.WITHDRAW -> primaryText
        }.setValue(TextStyle.Local(SpeculationIcons.ACCOUNT))

        when (savedStateFacade.mode) {
            DepositMode.DEPOSIT -> secondaryIcon
            DepositMode.WITHDRAW -> primaryIcon
        }.setValue(ContactsMessage.Resource(SpeculationStrings.ACCOUNT))

        // Blocks view input until a wallet has been applied, so text pushed by the view during
        // setup cannot overwrite the saved amount pair.
        suppressUpdates = true

        contentVisible.setValue(false)

        coinsLoaded.setValue(false)

        // The fiat code is fixed here and is carried through to the fallback coin-info request if
        // no wallet exists.
        loadWallets("USD")
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        depositInteractor.pauseUpdates()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        depositInteractor.resumeUpdates()
    }

    fun getPrimaryState(): LiveData<ContactsMessage> = primaryState

    fun getConfirmEvent(): LiveData<DepositEvent> = confirmEvent

    fun getRefreshEvent(): LiveData<Unit> = refreshEvent

    fun getDismissEvent(): LiveData<Unit> = dismissEvent

    fun getPrimaryText(): LiveData<TextStyle> = primaryText

    fun getSelectorEnabled(): LiveData<Boolean> = selectorEnabled

    fun getCoinLabel(): LiveData<String> = coinLabel

    fun getShowDropdown(): LiveData<Boolean> = showDropdown

    fun getAmountHint(): LiveData<String> = amountHint

    fun getCoinsLoaded(): LiveData<Boolean> = coinsLoaded

    fun getContentVisible(): LiveData<Boolean> = contentVisible

    fun getLoading(): LiveData<Boolean> = loading

    fun getMessageVisible(): LiveData<Boolean> = messageVisible

    fun getAmountText(): LiveData<String> = amountText

    fun getInputEnabled(): LiveData<Boolean> = inputEnabled

    fun getError(): LiveData<Throwable> = error

    fun getTitle(): LiveData<String> = title

    fun getSubtitle(): LiveData<String> = subtitle

    fun getMessageRes(): LiveData<Int> = messageRes

    fun getToolbarState(): LiveData<ToolbarState> = toolbarState

    fun getAmountValue(): LiveData<String> = amountValue

    fun getBalanceText(): LiveData<String> = balance

    fun getFiatEquivalent(): LiveData<String> = fiatEquivalent

    fun getWalletInfoEvent(): LiveData<Coin> = selectedCoin

    fun getSecondaryAmount(): LiveData<String> = secondaryAmount

    fun getSecondaryText(): LiveData<TextStyle> = secondaryText

    fun getSwapEnabled(): LiveData<Boolean> = swapEnabled

    fun getPrimaryIcon(): LiveData<ContactsMessage> = primaryIcon

    fun getSecondaryIcon(): LiveData<ContactsMessage> = secondaryIcon

    fun getAssetItems(): LiveData<List<ContactItem>> = assetItems

    /**
     * selectedWallet and the stored values are passed as they are, so either may be null if no
     * wallet has loaded or no amount has been stored yet.
     */
    fun requestConfirmation() {
        val depositEvent = confirmDepositDataFactory.createData(
            selectedWallet,
            savedStateFacade.values,
            savedStateFacade.direction,
            savedStateFacade.mode
        )
        confirmEvent.setValue(
            depositEvent
        )
    }

    /**
     * A deposit wallet's full coin balance is priced at the wallet's price, for example 0.5 ×
     * 40000 = 20000 in fiat. A withdraw wallet uses the amounts already held in withdrawInfo.
     * applyAmounts then stores, renders and validates the pair.
     */
    fun refreshAmounts() {
        val wallet = selectedWallet ?: return
        val depositValues = when (wallet) {

            is DepositWallet -> {

                // A zero balance gives BigDecimal.ZERO directly instead of a product whose scale
                // comes from the operands.
                val fiat = if (wallet.coinBalance.amount.isZero())

                    BigDecimal.ZERO

                else

                    wallet.coinBalance.amount.multiply(wallet.price)

                DepositValues(

                    formatFiatValue(fiat),

                    formatCryptoAmount(wallet.coinBalance.amount, null)
                )
            }

            is WithdrawWallet -> {
                DepositValues(

                    formatFiatValue(wallet.withdrawInfo.fiatAmount),

                    formatCryptoValue(wallet.withdrawInfo.coinAmount)
                )
            }
        }
        applyAmounts(depositValues, wallet)
    }

    /**
     * first() throws NoSuchElementException if the code matches no loaded wallet, so callers must
     * pass a code taken from the asset items.
     */
    fun selectCoin(coinCode: String) {
        val wallet = wallets.first {
            it.coin.code == coinCode
        }
        selectedWallet = wallet
        applySelectedWallet(wallet)
        // Fires after the new wallet is fully applied, the same order used by onWalletsLoaded.
        refreshEvent.call()
    }

    /**
     * The stored pair is not recomputed; only which of its two strings goes into the input swaps.
     * For example, with fiat "100" and coin "0.0025", switching to COIN_TO_FIAT puts "0.0025" in
     * the input, the coin symbol in the subtitle and "100 USD" in the amount text.
     */
    fun toggleDirection() {

        val wallet = selectedWallet ?: return

        val nextDirection = when (savedStateFacade.direction) {

            DepositDirection.FIAT_TO_COIN ->

                DepositDirection.COIN_TO_FIAT

            DepositDirection.COIN_TO_FIAT ->

                DepositDirection.FIAT_TO_COIN
        }

        // The direction is written first because updateCoinLabel, updateToolbar and the branch
        // below all read it back from saved state.
        savedStateFacade.direction = nextDirection

        updateCoinLabel(wallet)

        updateToolbar()

        // With nothing stored, the direction, label and toolbar have still changed, but the amount
        // fields keep their old contents.
        val depositValues = savedStateFacade.values ?: return

        when (savedStateFacade.direction) {

            DepositDirection.FIAT_TO_COIN -> {

                amountValue.setValue(depositValues.fiatAmount)

                subtitle.setValue(
                    wallet.fiatCode
                )

                amountText.setValue(
                    "${depositValues.coinAmount} ${wallet.coin.symbol}"
                )
            }

            DepositDirection.COIN_TO_FIAT -> {

                amountValue.setValue(depositValues.coinAmount)

                subtitle.setValue(
                    wallet.coin.symbol
                )

                amountText.setValue(
                    "${depositValues.fiatAmount} ${wallet.fiatCode}"
                )
            }
        }
    }

    /**
     * Unlike applyAmounts, this does not write amountValue, so the field the user is typing in is
     * never overwritten while they type.
     */
    fun updateAmount(value: String) {

        if (suppressUpdates) return

        // Removes spaces, for example "1 000.5" becomes "1000.5", so text with grouping spaces
        // still parses.
        val normalized = value.replace(" ", "")

        val wallet = selectedWallet ?: return

        val depositValues =

            when (savedStateFacade.direction) {

                DepositDirection.FIAT_TO_COIN ->

                    convertFiatToCoin(
                        normalized,
                        wallet.price
                    )

                DepositDirection.COIN_TO_FIAT ->

                    convertCoinToFiat(
                        normalized,
                        wallet.price
                    )
            }

        // Stored before rendering so that toggleDirection and a later applySelectedWallet can
        // replay the pair.
        savedStateFacade.values = depositValues

        when (savedStateFacade.direction) {

            DepositDirection.FIAT_TO_COIN -> {

                subtitle.setValue(wallet.fiatCode)

                amountText.setValue(
                    "${depositValues.coinAmount} ${wallet.coin.symbol}"
                )
            }

            DepositDirection.COIN_TO_FIAT -> {

                subtitle.setValue(wallet.coin.symbol)

                amountText.setValue(
                    "${depositValues.fiatAmount} ${wallet.fiatCode}"
                )
            }
        }

        validateAmount(
            depositValues,
            wallet
        )
    }

    /**
     * Applies only to withdraw wallets. It fills the input with the available fiat and coin
     * amounts from withdrawInfo and validates them through applyAmounts.
     */
    fun refreshFiatAmount() {
        val wallet = selectedWallet as? WithdrawWallet ?: return
        applyAmounts(
            DepositValues(
                formatFiatValue(wallet.withdrawInfo.availableFiatAmount),
                formatCryptoValue(wallet.withdrawInfo.availableCoinAmount)
            ),
            wallet
        )
    }

    /**
     * The caller supplies the fiat code, which is reused for the wallet reload that follows a
     * successful creation. The created wallet object itself is ignored.
     */
    fun createWallet(coinCode: String, fiatCode: String) {
        val model = this
        compositeDisposable.add(
            depositInteractor.createWallet(coinCode)
                .subscribeOn(rxSchedulersProvider.io())
                .observeOn(rxSchedulersProvider.ui())
                .doOnSubscribe {
                    onWalletCreateStart(model, it)
                }
                .subscribe(
                    {
                        onWalletCreated(model, fiatCode, it)
                    },
                    {
                        onWalletCreateError(model, it)
                    }
                )
        )
    }

    /**
     * The amount and currency come from the caller, not from the stored values. No loading state
     * is set while the request runs.
     */
    fun submitTransfer(money: Money) {
        val model = this
        val completable = when (savedStateFacade.mode) {
            DepositMode.DEPOSIT ->
                depositInteractor.makeDeposit(money.amount, money.currency)
            DepositMode.WITHDRAW ->
                depositInteractor.withdraw(money.amount, money.currency)
        }
        compositeDisposable.add(
            completable
                .subscribeOn(rxSchedulersProvider.io())
                .observeOn(rxSchedulersProvider.ui())
                .subscribe(
                    {
                        onTransferSubmitted(model)
                    },
                    {
                        onTransferError(model, it)
                    }
                )
        )
    }

    /**
     * Loading is set on subscribe and cleared in doFinally, which also runs if the request is
     * disposed.
     */
    private fun loadWalletInfo(fiatCode: String) {

        val model = this

        compositeDisposable.add(
            depositInteractor.getCoinInfo(fiatCode)
                .subscribeOn(rxSchedulersProvider.io())
                .observeOn(rxSchedulersProvider.ui())
                .doOnSubscribe { onWalletInfoStart(model, it) }
                .doFinally { onWalletInfoFinally(model) }
                .subscribe(

                    { onWalletInfoLoaded(model, it) },

                    {
                        onWalletInfoError(model, it)
                    }
                )
        )
    }

    /**
     * The mode picks which wallet list is requested. The empty check runs upstream of observeOn,
     * so its exception reaches the UI thread through onWalletsError.
     */
    private fun loadWallets(fiatCode: String) {
        val model = this

        compositeDisposable.add(
            when (savedStateFacade.mode) {
                DepositMode.DEPOSIT -> depositInteractor.getDepositWallets(fiatCode)
                DepositMode.WITHDRAW -> depositInteractor.getWithdrawWallets(fiatCode)
            }
                .map {

                    requireNonEmptyWallets(it)
                }
                .subscribeOn(rxSchedulersProvider.io())
                .observeOn(
                    rxSchedulersProvider.ui()
                )
                .doOnSubscribe {

                    onWalletsStart(model, it)
                }
                .doOnTerminate {

                    // doOnTerminate sits after observeOn and runs before the subscriber callback.
                    // When the missing-wallet fallback runs, loading therefore goes false and then
                    // true again.
                    onWalletsFinally(model)
                }
                .subscribe(

                    {

                        onWalletsLoaded(model, it)
                    },

                    {

                        onWalletsError(model, fiatCode, it)
                    }
                )
        )
    }

    private fun applySelectedWallet(wallet: Wallet) {
        // Stablecoins start in coin-to-fiat direction
        val stable = wallet.coin.code in listOf(
            "USDT",
            "TRX_USDT"
        )
        selectorEnabled.setValue(!stable)
        inputEnabled.setValue(!stable)
        // Direction is forced for stablecoins and otherwise kept from the saved state. It has to
        // be set before updateCoinLabel, updateToolbar and the restore below, since all three read it.
        if (stable)
            savedStateFacade.direction = DepositDirection.COIN_TO_FIAT
        // The hint shows the wallet balance in deposit mode and the account balance in withdraw
        // mode, the reverse of secondaryAmount below.
        amountHint.setValue(
            when (savedStateFacade.mode) {
                DepositMode.DEPOSIT ->
                    formatBalance(wallet.walletBalance)
                DepositMode.WITHDRAW ->
                    formatAccountBalance(wallet.account)
            }
        )
        primaryIcon.setValue(
            when (savedStateFacade.mode) {
                DepositMode.DEPOSIT -> ContactsMessage.Raw(wallet.walletBalance.currency.name)
                DepositMode.WITHDRAW -> ContactsMessage.Resource(SpeculationStrings.ACCOUNT)
            }
        )

        primaryText.setValue(
            when (savedStateFacade.mode) {
                DepositMode.DEPOSIT -> TextStyle.Remote(wallet.walletBalance.currency.code)
                DepositMode.WITHDRAW -> TextStyle.Local(SpeculationIcons.ACCOUNT)
            }
        )
        secondaryAmount.setValue(
            when (savedStateFacade.mode) {
                DepositMode.DEPOSIT -> formatAccountBalance(wallet.account)
                DepositMode.WITHDRAW -> formatBalance(wallet.walletBalance)
            }
        )
        secondaryIcon.setValue(
            when (savedStateFacade.mode) {
                DepositMode.DEPOSIT -> ContactsMessage.Resource(SpeculationStrings.ACCOUNT)
                DepositMode.WITHDRAW -> ContactsMessage.Raw(wallet.coin.name)
            }
        )
        secondaryText.setValue(
            when (savedStateFacade.mode) {
                DepositMode.DEPOSIT -> TextStyle.Local(SpeculationIcons.ACCOUNT)
                DepositMode.WITHDRAW -> TextStyle.Remote(wallet.coin.code)
            }
        )
        // Only withdraw wallets set fiatEquivalent. For a deposit wallet the field keeps whatever
        // value it already held.
        if (wallet is WithdrawWallet) {
            fiatEquivalent.setValue(formatCryptoAmount(wallet.withdrawInfo.availableCoinAmount, wallet.coin.symbol))
        }
        balance.setValue(formatBalance(wallet.coinBalance))
        updateCoinLabel(wallet)
        updateToolbar()
        // Must be cleared before the replay below, because otherwise updateAmount would return
        // without doing anything.
        suppressUpdates = false
        // Replays the stored amount in the current direction. With nothing stored,
        // updateAmount("") parses to zero, which yields a zero counterpart and a validation of
        // zero.
        val previous = savedStateFacade.values
        if (previous != null) {
            val value = when (savedStateFacade.direction) {
                DepositDirection.FIAT_TO_COIN -> previous.fiatAmount
                DepositDirection.COIN_TO_FIAT -> previous.coinAmount
            }
            amountValue.setValue(value)
            updateAmount(value)
        } else {
            updateAmount("")
        }
        contentVisible.setValue(true)
        // One selector model per loaded wallet, in load order.
        assetItems.setValue(

            wallets.map(

                assetSelectorModelFactory::createModel
            )
        )

        // The dropdown appears only in deposit mode and swapping only in withdraw mode, and in
        // both cases only when more than one wallet is loaded.
        showDropdown.setValue(

            when (savedStateFacade.mode) {

                DepositMode.DEPOSIT ->

                    wallets.size > 1

                DepositMode.WITHDRAW ->

                    false
            }
        )

        swapEnabled.setValue(

            when (savedStateFacade.mode) {

                DepositMode.DEPOSIT ->

                    false

                DepositMode.WITHDRAW ->

                    wallets.size > 1
            }
        )
    }

    /**
     * A deposit is checked against the wallet balance amount. A withdrawal is checked with the
     * direction and the whole wallet.
     */
    private fun validateAmount(
        depositValues: DepositValues,
        wallet: Wallet
    ) {
        val valid = when (wallet) {
            is DepositWallet -> {
                depositValidator.isValidDeposit(
                    depositValues,
                    wallet.walletBalance.amount
                )
            }
            is WithdrawWallet -> {
                withdrawValidator.isValidWithdraw(
                    savedStateFacade.direction,
                    depositValues,
                    wallet
                )
            }
        }
        messageRes.setValue(if (valid) ColorIds.VALID else ColorIds.INVALID)
        // The message is visible only when the amount is valid, and messageRes picks its color.
        messageVisible.setValue(valid)
    }

    /**
     * Same storage and rendering as updateAmount, except that amountValue is written too. It is
     * meant for amounts the user did not type.
     */
    private fun applyAmounts(
        depositValues: DepositValues,
        wallet: Wallet
    ) {
        savedStateFacade.values = depositValues
        when (savedStateFacade.direction) {
            DepositDirection.FIAT_TO_COIN -> {
                amountValue.setValue(depositValues.fiatAmount)
                subtitle.setValue(wallet.fiatCode)
                amountText.setValue("${depositValues.coinAmount} ${wallet.coin.symbol}")
                validateAmount(depositValues, wallet)
            }
            DepositDirection.COIN_TO_FIAT -> {
                amountValue.setValue(depositValues.coinAmount)
                subtitle.setValue(wallet.coin.symbol)
                amountText.setValue("${depositValues.fiatAmount} ${wallet.fiatCode}")
                validateAmount(depositValues, wallet)
            }
        }
    }

    /**
     * The label shows the unit of the converted side: the coin symbol when fiat is entered, and
     * the fiat code when coin is entered.
     */
    private fun updateCoinLabel(wallet: Wallet) {
        val label = when (savedStateFacade.direction) {
            DepositDirection.FIAT_TO_COIN -> wallet.coin.symbol
            DepositDirection.COIN_TO_FIAT -> wallet.fiatCode
        }
        coinLabel.setValue(label)
    }

    /**
     * Text that does not parse counts as zero, but the raw text is kept as fiatAmount. The coin
     * side is divided at scale 8 with HALF_UP rounding, for example "100" at price 40000 gives
     * 0.00250000 before formatting.
     */
    private fun convertFiatToCoin(
        value: String,
        coinPrice: BigDecimal
    ): DepositValues {
        val amount = value.toBigDecimalOrNull() ?: BigDecimal.ZERO
        return DepositValues(
            fiatAmount = value,
            coinAmount = if (amount.isZero()) formatCryptoAmount(BigDecimal.ZERO, null)
            else formatCryptoAmount(amount.divide(coinPrice, 8, RoundingMode.HALF_UP), null)
        )
    }

    /**
     * Text that does not parse counts as zero, and the raw text is kept as coinAmount. The product
     * is not rounded before formatFiatAmount, for example "0.5" at price 40000 gives 20000.0.
     */
    private fun convertCoinToFiat(
        value: String,
        coinPrice: BigDecimal
    ): DepositValues {
        val amount = value.toBigDecimalOrNull() ?: BigDecimal.ZERO
        return DepositValues(
            fiatAmount = if (amount.isZero()) formatFiatAmount(BigDecimal.ZERO, null)
            else formatFiatAmount(amount.multiply(coinPrice), null),
            coinAmount = value
        )
    }

    /**
     * Fiat entry allows 2 decimals and coin entry allows 8, matching the scale used in
     * convertFiatToCoin.
     */
    private fun updateToolbar() {
        val decimals = when (savedStateFacade.direction) {

            DepositDirection.FIAT_TO_COIN -> 2

            DepositDirection.COIN_TO_FIAT -> 8
        }

        val hintRes = when (savedStateFacade.direction) {

            DepositDirection.FIAT_TO_COIN -> AmountHints.FIAT_TO_COIN

            DepositDirection.COIN_TO_FIAT -> AmountHints.COIN_TO_FIAT
        }

        toolbarState.setValue(

            ToolbarState(
                decimals,
                hintRes
            )
        )
    }
}

/*
 * Shows the screen where the user enters a transfer amount and picks a fee before confirming an
 * outgoing transfer. User actions such as fee buttons, continue, the currency menu and back are
 * passed to OuterTransferViewModel. The screen then draws whatever its LiveData streams emit:
 * loading state, fee amounts and hints, currency code, send-state warnings, and a finished summary
 * that opens ConfirmTransferActivity. The coin switcher widget gets its required details, amount
 * values and listener from the view model, so the view model controls how that widget behaves.
 */
package io.zalsarix.feature.wallet.impl.presentation.send.outer

import amounts.AmountFormatter
import amounts.Amounts
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import base.BaseActivity
import clicks.onClick
import com.lokalise.sdk.LokaliseResources
import currencypicker.CurrencyPickerApi
import databinding.OuterTransferBinding
import details.TransferDetails
import di.ServiceLocator
import io.zalsarix.feature.wallet.impl.presentation.send.confirm.view.ConfirmTransferActivity
import io.zalsarix.lib.core.ui.widgets.coinswitcher.CoinSwitcherView
import io.zalsarix.lib.core.ui.widgets.currency.CurrencyMenuProvider
import java.math.BigDecimal
import money.Money
import navigation.IntentArguments
import sending.SendState
import transfer.FeeType
import transfer.InviteNavigation
import transfer.TransferSummary
import views.ContactsMessage
import views.DrawableLoader
import views.bindMessage
import wallet.R

class OuterTransferActivity : BaseActivity() {

    /**
     * Created on first access from the main thread in onCreate, so unsynchronized lazy is enough.
     */
    private val binding by lazy(mode = LazyThreadSafetyMode.NONE) { OuterTransferBinding.inflate(layoutInflater) }
    private val viewModel: OuterTransferViewModel by viewModels { OuterTransferViewModel.factory() }
    /**
     * Assigned in initToolbar; updateCurrency reads it, so any fiatCode emission handled before
     * initToolbar would throw UninitializedPropertyAccessException.
     */
    private lateinit var currencyMenuProvider : CurrencyMenuProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The toolbar must be set up before observeViewModel, because the fiatCode observer writes
        // to currencyMenuProvider.
        initToolbar()
        setupFeeButtons()
        observeViewModel()
        lifecycle.addObserver(viewModel)
    }

    companion object {

        @JvmStatic
        fun createIntent(
            context: Context,
            arguments: InviteNavigation
        ): Intent {
            return Intent(context, OuterTransferActivity::class.java)
                .also {
                    // Callers pack the InviteNavigation into the intent extras through the shared
                    // IntentArguments codec instead of building the intent themselves.
                    IntentArguments.codec.put(it, arguments)
                }
        }
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.inflateMenu(currencymenu.R.menu.currency)
        (resources as LokaliseResources).translateToolbarItems(toolbar)

        toolbar.setNavigationOnClickListener(::onBackClicked)
        currencyMenuProvider = CurrencyMenuProvider.fromToolbar(toolbar)
        currencyMenuProvider.setClickListener(::openSourcePicker)
    }

    private fun observeViewModel() {
        with(viewModel) {
           fiatCodeData.observe(this@OuterTransferActivity,::showTitle)
                errors.observe(this@OuterTransferActivity, ::onError)
                loading.observe(this@OuterTransferActivity, ::updateLoadingState)
                feeType.observe(this@OuterTransferActivity, ::applyFeeType)
                feeAmount.observe(this@OuterTransferActivity, ::bindMaxAmount)
                feeSummary.observe(this@OuterTransferActivity, ::bindMinAmount)
                fiatCode.observe(this@OuterTransferActivity, ::updateCurrency)
                transferDetails.observe(this@OuterTransferActivity, ::bindRequiredData)
                optimalFeeHint.observe(this@OuterTransferActivity, ::bindOptimalFee)
                priorityFeeHint.observe(this@OuterTransferActivity, ::bindPriorityFee)
                loaded.observe(this@OuterTransferActivity, ::updateSwitcherVisibility)
            amountUpdates.observe(this@OuterTransferActivity, ::applyAmount)
            warning.observe(this@OuterTransferActivity, ::updateSendState)
            // Each summary emission starts a new ConfirmTransferActivity, so every value posted
            // here opens one confirm screen.
            summary.observe(this@OuterTransferActivity, ::openConfirmScreen)
                coinSwitcher.observe(this@OuterTransferActivity, ::bindSwitcherListener)
        }
    }

     private fun showTitle(title:String){
         binding.title.text = title
     }

    private fun updateLoadingState(isLoading: Boolean) {
        binding.loadingView.isVisible = isLoading
        binding.contentGroup.isVisible = !isLoading
    }

    private fun applyFeeType(feeType: FeeType) {
        // This fee type came from the view model, so only the button selection is updated; passing
        // false avoids sending the same value back to setFeeType.
        applyFeeSelection(feeType, updateViewModel = false)
    }

    private fun bindMaxAmount(summary: Money) {
        binding.maxAmount.text = AmountFormatter.format(summary.amount, summary.currency)
        binding.maxAmount.isEnabled = true
        // The click listener is replaced on every emission, so tapping always fills the switcher
        // with the most recent max amount.
        binding.maxAmount.onClick { binding.coinSwitcher.setCoinValue(summary.amount) }
    }

    private fun bindMinAmount(summary: Money) {
        // If the zero-based Amounts check rejects the minimum, a message is shown, but the amount
        // is still bound and clickable below.
        if (!Amounts.of(BigDecimal.ZERO).accepts(summary.amount)) {
            showMessage(R.string.min_amount_message)
        }
        binding.minAmount.text = AmountFormatter.format(summary.amount, summary.currency)
        binding.minAmount.isEnabled = true
        binding.minAmount.onClick { binding.coinSwitcher.setCoinValue(summary.amount) }
    }

    private fun updateCurrency(code: String) {
        currencyMenuProvider.setCurrency(code)
    }

    private fun onBackClicked(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun openSourcePicker(view: View) {
        ServiceLocator[this, CurrencyPickerApi::class.java]
            .navigator().open(this)
    }

    private fun setupFeeButtons() {
        DrawableLoader.load(binding.switcherView, R.drawable.switcher_background, R.color.switcher_tint)

        binding.optimalFee.onClick {
            applyFeeSelection(FeeType.OPTIMAL)
        }
        binding.priorityFee.onClick {
            applyFeeSelection(FeeType.PRIORITY)
        }
        binding.continueButton.onClick {
            // Nothing navigates here directly; the view model's result comes back through the
            // summary observer, which opens the confirm screen.
            viewModel.publishSummary()
        }
    }

    /**
     * Defaults to true for user clicks. The selection flags are derived from feeType, so at most
     * one button is selected, and both are cleared for any other FeeType value.
     */
    private fun applyFeeSelection(feeType: FeeType, updateViewModel: Boolean = true) {
        if (updateViewModel) viewModel.setFeeType(feeType)
        with(binding) {
            optimalFee.isSelected = FeeType.OPTIMAL == feeType
            priorityFee.isSelected = FeeType.PRIORITY == feeType
        }
    }

    private fun updateSwitcherVisibility(loaded: Boolean) {
        with(binding) {
            switcherView.isVisible = loaded
            // The placeholder group follows the same flag as the switcher, so both appear together
            // once loading completes and both hide while it is false.
            placeholderGroup.isVisible = loaded
        }
    }

    private fun applyAmount(value: BigDecimal) {
        binding.coinSwitcher.setCoinValue(value)
    }

    private fun updateSendState(sendState: SendState) {
        // Enabled turns the continue button on and hides the warning. Blocked turns it off and
        // shows the blocked message. Any other SendState leaves both views as they were.
        if (sendState == SendState.Enabled) {
            binding.continueButton.isEnabled = true
            binding.warning.isVisible = false
        } else if (sendState is SendState.Blocked) {
            binding.continueButton.isEnabled = false
            binding.warning.bindMessage(sendState.message)
            binding.warning.isVisible = true
        }
    }

    private fun bindSwitcherListener(listener: CoinSwitcherView.OnSwitcherListener) {
        // The listener comes from the view model, so switcher events are handled there rather than
        // in this activity.
        binding.coinSwitcher.setOnSwitcherListener(listener)
    }

    private fun openConfirmScreen(summary: TransferSummary) {
        startActivity(ConfirmTransferActivity.newIntent(this, summary))
    }

    private fun bindRequiredData(data: TransferDetails) {
        binding.coinSwitcher.setRequiredData(data)
    }

    private fun bindOptimalFee(message: ContactsMessage) {
        binding.optimalFee.bindMessage(message)
    }

    private fun bindPriorityFee(message: ContactsMessage) {
        binding.priorityFee.bindMessage(message)
    }
}

/*
 * Hosts one screen for both deposit and withdrawal; the companion launchers differ only in the
 * DepositMode extra they put under "EXTRA_SCREEN_FLOW". onCreate sets the layout, wires clicks and
 * amount edits to CfdDepositViewModel calls, then subscribes to the view model's LiveData streams.
 * Data moves one way. User input goes to the view model, and the view model pushes back text,
 * visibility and enabled flags, plus one-off events that open a dialog, result or support screen,
 * finish the activity or raise the keyboard.
 */
package io.zalsarix.feature.speculation.impl.presentation.deposit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import c40.ViewClicks
import e40.ClickListenerWrapper
import hy.CfdDepositBinding
import io.zalsarix.lib.core.ui.widgets.currency.CurrencyMenuProvider
import kz.DialogScreen
import kz.ResultScreen
import kz.SupportScreen
import l40.BaseActivity
import lz.DepositMode
import menus.MenuIds
import p40.KeyboardUtils
import p40.MessageBinder
import p40.TextBinder
import p40.TextValues

class CfdDepositActivity : BaseActivity() {

    /**
     * Both launchers start this activity from any Context and pass no other extras.
     */
    companion object Launcher {

        fun startDeposit(context: Context) {
            context.startActivity(
                Intent(context, CfdDepositActivity::class.java)
                    .putExtra("EXTRA_SCREEN_FLOW", DepositMode.DEPOSIT)
            )
        }

        fun startWithdraw(context: Context) {
            context.startActivity(
                Intent(context, CfdDepositActivity::class.java)
                    .putExtra("EXTRA_SCREEN_FLOW", DepositMode.WITHDRAW)
            )
        }
    }

    private lateinit var currencyMenuProvider: CurrencyMenuProvider
    /**
     * Built on first access; NONE skips locking because the binding is read only from activity
     * callbacks.
     */
    private val binding: CfdDepositBinding by lazy(LazyThreadSafetyMode.NONE) {
        CfdDepositBinding.inflate(layoutInflater)
    }
    /**
     * Built by the factory on first access and kept by the viewModels delegate across
     * configuration changes.
     */
    private val viewModel: CfdDepositViewModel by viewModels { CfdDepositViewModel.factory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is set before any listener or observer touches binding views.
        setContentView(binding.root)

        setupClickListeners()
        observeViewModel()
        // Registered after every LiveData subscription below is in place, so the view model gets
        // this activity's lifecycle events.
        lifecycle.addObserver(viewModel)
    }

    private fun setupClickListeners() {
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.toolbar.inflateMenu(MenuIds.currencyToolbar)
        // Must follow inflateMenu because the provider is built from the toolbar. The title
        // observer needs this lateinit set before observeViewModel runs.
        currencyMenuProvider = CurrencyMenuProvider.fromToolbar(binding.toolbar)

        ViewClicks.setOnClick(binding.coinSelector) { viewModel.toggleDirection() }

        ViewClicks.setOnClick(binding.fiatEquivalentContainer) { viewModel.refreshFiatAmount() }
        ViewClicks.setOnClick(binding.balanceContainer) { viewModel.refreshAmounts() }

        // Fires on user edits. Programmatic writes in observeViewModel lock the callback so they
        // don't echo back into updateAmount.
        binding.amountInput.setOnValueChangeListener {
            viewModel.updateAmount(TextValues.readValue(binding.amountInput))
        }

        ViewClicks.setOnClick(binding.confirmButton) { viewModel.requestConfirmation() }
    }

    private fun observeViewModel() {
        viewModel.primaryState.observe(this) { message ->
            MessageBinder.bind(binding.primaryStateView, message)
        }

        // Every dismiss event closes the screen; its value is ignored.
        viewModel.dismissEvent.observe(this) {
            finish()
        }

        viewModel.confirmEvent.observe(this) { event ->
            DialogScreen.start(this, event)
        }

        viewModel.toolbarState.observe(this) { input ->
            // Programmatic updates must not trigger the value-change listener
            binding.amountInput.setLockCallback(true)
            binding.amountInput.setMaxDecimal(input.maxDecimal)
            binding.amountInput.hint = getString(input.hintRes)
            binding.amountInput.setLockCallback(false)
        }

        // A refresh event only brings up the keyboard on the amount field.
        viewModel.refreshEvent.observe(this) {
            KeyboardUtils.showKeyboard(binding.amountInput)
        }

        viewModel.title.observe(this) { title ->
            currencyMenuProvider.setCurrency(title)
        }

        viewModel.error.observe(this) { error ->
            onError(error)
        }

        // Despite its name, this stream is used as a loading flag: true shows the coins spinner.
        viewModel.coinsLoaded.observe(this) { isLoading ->
            binding.coinsLoadingView.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        viewModel.loading.observe(this) { isLoading ->
            binding.loadingView.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        viewModel.contentVisible.observe(this) { isVisible ->
            binding.contentView.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        viewModel.amountHint.observe(this) { hint ->
            binding.amountHintText.text = hint
        }

        viewModel.balance.observe(this) { message ->
            MessageBinder.bind(binding.balanceStateView, message)
        }

        viewModel.primaryText.observe(this) { style ->
            TextBinder.bind(binding.primaryTextView, style)
        }

        viewModel.showDropdown.observe(this) { isVisible ->
            binding.primarySupportHint.visibility = if (isVisible) View.VISIBLE else View.GONE
            // When hidden, passing null removes the click. When shown, tapping anywhere in the
            // primary container opens the support screen.
            binding.primaryContainer.setOnClickListener(
                if (isVisible) {
                    ClickListenerWrapper(View.OnClickListener { view ->
                        SupportScreen.start(this)
                    })
                } else {
                    null
                }
            )
        }

        viewModel.secondaryAmount.observe(this) { amount ->
            binding.secondaryAmountText.text = amount
        }

        viewModel.secondaryIcon.observe(this) { message ->
            MessageBinder.bind(binding.secondaryStateView, message)
        }

        viewModel.secondaryText.observe(this) { text ->
            TextBinder.bind(binding.secondaryTextView, text)
        }

        viewModel.swapEnabled.observe(this) { isEnabled ->
            binding.secondarySupportHint.visibility = if (isEnabled) View.VISIBLE else View.GONE
            // Same pattern as the primary container, driven by swapEnabled.
            binding.secondaryContainer.setOnClickListener(
                if (isEnabled) {
                    ClickListenerWrapper(View.OnClickListener { view ->
                        SupportScreen.start(this)
                    })
                } else {
                    null
                }
            )
        }

        // Visibility is only ever set to VISIBLE here, so the container stays shown after the
        // first value arrives.
        viewModel.fiatEquivalent.observe(this) { fiat ->
            binding.fiatEquivalentContainer.visibility = View.VISIBLE
            binding.fiatEquivalentText.text = fiat
        }

        // As with the fiat row, the balance container is never hidden again once a value comes in.
        viewModel.balanceText.observe(this) { balance ->
            binding.balanceContainer.visibility = View.VISIBLE
            binding.balanceTextView.text = balance
        }

        viewModel.amountValue.observe(this) { amount ->
            binding.amountInput.setLockCallback(true)
            // Locked so that setting the amount from the view model does not call updateAmount and
            // start a feedback loop.
            binding.amountInput.setAmount(amount)
            binding.amountInput.setLockCallback(false)
        }

        viewModel.subtitle.observe(this) { subtitle ->
            binding.subtitleText.text = subtitle
        }

        viewModel.amountText.observe(this) { amountText ->
            binding.amountTextView.text = amountText
        }

        viewModel.inputEnabled.observe(this) { isVisible ->
            binding.amountTextView.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        viewModel.coinLabel.observe(this) { label ->
            binding.coinSelector.text = label
        }

        viewModel.selectorEnabled.observe(this) { isVisible ->
            binding.coinSelector.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        // Each value is a color resource id, resolved against this activity's theme and applied to
        // the input text.
        viewModel.messageRes.observe(this) { resId ->
            binding.amountInput.setTextColor(ContextCompat.getColor(this, resId))
        }

        // The confirm button's enabled state follows this stream; true enables it.
        viewModel.messageVisible.observe(this) { isVisible ->
            binding.confirmButton.isEnabled = isVisible
        }

        // Each emitted coin opens the result screen with its info title, subtitle, description and
        // payload.
        viewModel.walletInfoEvent.observe(this) { coin ->
            ResultScreen.start(this, coin.info.title, coin.info.subtitle, coin.info.description, coin.payload)
        }
    }
}

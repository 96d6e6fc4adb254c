/*
 * Drives a screen where the user picks a payment asset and a crypto asset, enters an amount, and
 * sees the fee, rate, balance, summary and submit actions. Data moves one way: the view model
 * publishes LiveData streams, and observeViewModel routes each one to a companion helper that
 * updates the bound views. User clicks and amount edits go straight back to the view model through
 * obtainViewModel. onCreate must set up the toolbar before it starts observing, because the
 * currency observer reads currencyMenuProvider, which is only assigned there. The companion object
 * also holds start, which builds the launch intent.
 */
package io.zalsarix.feature.coin.impl.presentation.exchange

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import base.BaseActivity
import clicks.ViewClicks
import com.lokalise.sdk.LokaliseResources
import databinding.ActivityCoinsExchangeBinding
import di.ServiceLocator
import io.zalsarix.lib.core.ui.widgets.currency.CurrencyMenuProvider
import java.math.BigDecimal
import menus.MenuIds
import messages.MessageDisplayer
import models.AmountInfo
import models.AssetInfo
import models.BalanceInfo
import models.CryptoAsset
import models.LabelInfo
import navigation.CurrencySelector
import strings.StringIds
import theme.ColorIds
import viewmodels.CoinsExchangeViewModel
import viewutils.TextValues

class CoinsExchangeActivity : BaseActivity() {

    /**
     * Unsynchronized lazy is enough because the binding is only touched on the main thread.
     * setContentView in onCreate is its first access, which inflates it.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityCoinsExchangeBinding.inflate(layoutInflater) }
    /**
     * The view model is scoped to this activity and built by its own factory, so it outlives
     * configuration changes while the binding is recreated.
     */
    private val viewModel by viewModels<CoinsExchangeViewModel> { CoinsExchangeViewModel.factory() }

    private val messageDisplayer = MessageDisplayer()
    /**
     * Assigned only in initToolbar. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currencyMenuProvider: CurrencyMenuProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // Must come before observeViewModel. The bound reference currencyMenuProvider::setCurrency
        // reads the lateinit field the moment it is created.
        initToolbar()
        setupListeners()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.errors().observe(this, ::onError)
        viewModel.progress().observe(this, ::showProgress)
        // The receiver is captured now, not when the first currency arrives, so the provider must
        // already exist.
        viewModel.currency().observe(this, currencyMenuProvider::setCurrency)

        viewModel.paymentAsset().observe(this) { updatePaymentAsset(this, it) }
        viewModel.cryptoAsset().observe(this) { updateCryptoAsset(this, it) }

        viewModel.feeText().observe(this) { setFeeText(this, it) }
        viewModel.rateText().observe(this) { setRateText(this, it) }
        viewModel.labels().observe(this) { updateLabels(this, it) }
        viewModel.messages().observe(this) { messageDisplayer.showDialog(this, it) }

        viewModel.actionsVisible().observe(this) { setActionsVisible(this, it) }
        viewModel.balance().observe(this) { showBalance(this, it) }
        viewModel.submitVisible().observe(this) { setSubmitVisibility(this, it) }
        viewModel.amountState().observe(this) { updateAmountColors(this, it) }
        viewModel.inputText().observe(this) { setInputText(this, it) }
        viewModel.summaryText().observe(this) { setSummaryText(this, it) }
    }

    private fun initToolbar() {
        with(binding) {
            // The menu is inflated first so fromToolbar is given a toolbar that already holds the
            // currency items.
            toolbar.inflateMenu(MenuIds.currencyToolbar)
            (resources as LokaliseResources).translateToolbarItems(toolbar)
            currencyMenuProvider = CurrencyMenuProvider.fromToolbar(toolbar)
            // Opening the currency picker goes through navigateToCurrencies, which resolves the
            // selector again on every click.
            currencyMenuProvider.setClickListener { navigateToCurrencies(this@CoinsExchangeActivity) }
            toolbar.setNavigationOnClickListener { handleBack(this@CoinsExchangeActivity) }
        }
    }

    private fun setupListeners() = with(binding) {
        ViewClicks.onClick(cryptoAssetWidget) { obtainViewModel(this@CoinsExchangeActivity).onCryptoAssetClick() }
        ViewClicks.onClick(paymentAssetWidget) { obtainViewModel(this@CoinsExchangeActivity).onPaymentAssetClick() }
        ViewClicks.onClick(directionLabel) { obtainViewModel(this@CoinsExchangeActivity).onLabelClick() }

        // The lambda's text argument is passed on but not used; the view model receives the
        // input's raw value instead (see onAmountChanged).
        amountInput.setOnValueChangeListener { text -> onAmountChanged(this@CoinsExchangeActivity, this, text) }
        // Starting limit of 8 decimals. updateLabels replaces it with labels.maxDecimal() each
        // time labels are published.
        amountInput.setMaxDecimal(8)

        ViewClicks.onClick(submitButton) { obtainViewModel(this@CoinsExchangeActivity).onSubmitClick() }
        ViewClicks.onClick(summaryButton) { obtainViewModel(this@CoinsExchangeActivity).onSummaryClick() }
    }

    /**
     * While loading, all three shimmers run and the asset widgets stop taking clicks. Turning
     * progress off reverses both.
     */
    private fun showProgress(inProgress: Boolean) = with(binding) {
        if (inProgress) {
            cryptoShimmer.showShimmer(true)
            paymentShimmer.showShimmer(true)
            infoShimmer.showShimmer(true)
        } else {
            cryptoShimmer.hideShimmer()
            paymentShimmer.hideShimmer()
            infoShimmer.hideShimmer()
        }

        cryptoAssetWidget.setWidgetClickable(!inProgress)
        paymentAssetWidget.setWidgetClickable(!inProgress)

        // setViewEnabled inverts the flag. For example, inProgress = true sets isEnabled = false
        // on the submit button, amount input and summary button.
        TextValues.forEachView(listOf(submitButton, amountInput, summaryButton)) { setViewEnabled(inProgress, it) }
    }

    companion object Launcher {

        /**
         * Companion helpers are static, so they reach the activity's private view model through
         * the instance passed in.
         */
        private fun obtainViewModel(activity: CoinsExchangeActivity): CoinsExchangeViewModel {
            return activity.viewModel
        }

        /**
         * Every argument is optional. Null values are still written as extras under their string
         * keys, and isBuyAmount defaults to true.
         */
        fun start(
            context: Context,
            paymentCrypto: CryptoAsset? = null,
            cryptoToBuy: CryptoAsset? = null,
            amount: BigDecimal? = null,
            isBuyAmount: Boolean = true
        ) {
            val intent = Intent(context, CoinsExchangeActivity::class.java)
                .putExtra("EXTRA_PAYMENT_CRYPTO", paymentCrypto)
                .putExtra("EXTRA_CRYPTO_TO_BUY", cryptoToBuy)
                .putExtra("EXTRA_AMOUNT", amount)
                .putExtra("EXTRA_IS_BUY_AMOUNT", isBuyAmount)
            context.startActivity(intent)
        }

        /**
         * INVISIBLE keeps the space the actions group takes in the layout, while GONE removes the
         * summary button entirely. Focus goes to the amount field only when the actions are shown.
         */
        private fun setActionsVisible(activity: CoinsExchangeActivity, visible: Boolean) = with(activity.binding) {
            actionsGroup.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            summaryButton.visibility = if (visible) View.VISIBLE else View.GONE
            if (visible) amountInput.requestFocus()
        }

        private fun showBalance(activity: CoinsExchangeActivity, balance: BalanceInfo) = with(activity.binding) {
            // The title is the balanceFormat string filled with balance.amount(). The value line
            // shows the description unchanged.
            balanceTitle.text = activity.getString(StringIds.balanceFormat, balance.amount())
            balanceValue.text = balance.description()
        }

        private fun setSubmitVisibility(activity: CoinsExchangeActivity, visible: Boolean) = with(activity.binding) {
            submitButton.visibility = if (visible) View.VISIBLE else View.GONE
        }

        /**
         * An error turns the input, its label and the hint the error colour. Otherwise the input
         * and label use the primary colour and the hint the secondary one. In both cases the hint
         * text is replaced by the model's message and the input regains focus.
         */
        private fun updateAmountColors(activity: CoinsExchangeActivity, amount: AmountInfo) = with(activity.binding) {
            if (amount.isError()) {
                listOf(amountInput, amountLabel, amountHint)
                    .forEach { it.setTextColor(ContextCompat.getColor(activity, ColorIds.error)) }
            } else {
                listOf(amountInput, amountLabel)
                    .forEach { it.setTextColor(ContextCompat.getColor(activity, ColorIds.textPrimary)) }
                amountHint.setTextColor(ContextCompat.getColor(activity, ColorIds.textSecondary))
            }
            amountHint.text = amount.message()
            amountInput.requestFocus()
        }

        /**
         * Sets both the value and the raw text so that getRaw, read in onAmountChanged, matches
         * what is shown.
         */
        private fun setInputText(activity: CoinsExchangeActivity, text: String) = with(activity.binding) {
            amountInput.setValue(text)
            amountInput.setRawText(text)
            amountInput.requestFocus()
        }

        private fun setSummaryText(activity: CoinsExchangeActivity, text: String) = with(activity.binding) {
            summaryButton.text = text
        }

        /**
         * Rebinding the widget can change focus, so focus is returned to the amount input
         * afterwards.
         */
        private fun updatePaymentAsset(activity: CoinsExchangeActivity, asset: AssetInfo) = with(activity.binding) {
            paymentAssetWidget.bindAsset(
                asset.title(),
                asset.icon(),
                asset.subtitle()
            )

            amountInput.requestFocus()
        }

        /**
         * Same binding as updatePaymentAsset, but for the asset being bought.
         */
        private fun updateCryptoAsset(activity: CoinsExchangeActivity, asset: AssetInfo) = with(activity.binding) {
            cryptoAssetWidget.bindAsset(
                asset.title(),
                asset.icon(),
                asset.subtitle()
            )

            amountInput.requestFocus()
        }

        private fun setFeeText(activity: CoinsExchangeActivity, text: String) = with(activity.binding) {
            feeText.text = text
        }

        private fun setRateText(activity: CoinsExchangeActivity, text: String) = with(activity.binding) {
            rateText.text = text
        }

        /**
         * The flag swaps which label goes where. When not reversed, the direction label shows
         * firstLabel and the amount label shows secondLabel; when reversed, the two are exchanged.
         */
        private fun updateLabels(activity: CoinsExchangeActivity, labels: LabelInfo) = with(activity.binding) {
            if (labels.isReversed()) {
                directionLabel.text = labels.secondLabel()
                amountLabel.text = labels.firstLabel()
            } else {
                directionLabel.text = labels.firstLabel()
                amountLabel.text = labels.secondLabel()
            }

            amountInput.setMaxDecimal(labels.maxDecimal())
            amountInput.hint = labels.hint()
        }

        private fun navigateToCurrencies(activity: CoinsExchangeActivity) {
            // The selector is looked up through the service locator on every call, and its
            // navigator opens the currency screen from this activity.
            ServiceLocator.get(activity, CurrencySelector::class.java).navigator().open(activity)
        }

        private fun handleBack(activity: CoinsExchangeActivity) {
            // Going through the dispatcher lets any registered back callbacks run before the
            // default finish.
            activity.onBackPressedDispatcher.onBackPressed()
        }

        /**
         * The text parameter is ignored. The value forwarded is always views.amountInput.getRaw().
         */
        private fun onAmountChanged(activity: CoinsExchangeActivity, views: ActivityCoinsExchangeBinding, text: String) {
            obtainViewModel(activity).onAmountChanged(views.amountInput.getRaw())
        }

        /**
         * The flag is inverted, so a view is enabled only while no progress is shown.
         */
        private fun setViewEnabled(inProgress: Boolean, view: View) {
            view.isEnabled = !inProgress
        }
    }
}

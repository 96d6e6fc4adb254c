/*
 * Screen where the user enters an address to check, picks a wallet and submits the check. Each
 * user action is forwarded to AmlVerificationViewModel, and the view only renders what the view
 * model's observed streams emit. Address text is stripped of the characters in filterChars both
 * while typing, through the input filter, and on paste, and each change is reported through
 * onAddressChanged. Data is reloaded on every onStart. The wallet chosen in a separate result flow
 * returns through a listener registered in onCreate. While loading, shimmers show and the check
 * button and wallet chooser stop taking clicks.
 */
package io.zalsarix.feature.coin.impl.presentation.aml.verification

import amlverification.AmlVerificationViewModel
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import base.BaseActivity
import databinding.AmlVerificationBinding
import extensions.clicks
import extensions.getParcelableCompat
import extensions.setResultListener
import resources.R
import textutils.textString
import walletdialog.WalletDialogHandler
import walletdialog.WalletDialogRequest

class AmlVerificationActivity : BaseActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        AmlVerificationBinding.inflate(layoutInflater)
    }

    private val viewModel by viewModels<AmlVerificationViewModel> {
        AmlVerificationViewModel.factory()
    }

    private val dialogHandler = WalletDialogHandler()

    // Drops reserved characters from typed input
    private val amountFilter =
        InputFilter { source, start, end, dest, dstart, dend ->
            if (source != null && source.subSequence(start, end).any { it in filterChars }) {
                return@InputFilter source.subSequence(start, end).filterNot { it in filterChars }
            }
            return@InputFilter null
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupViews()

        observeViewModel()

        registerWalletResultListener()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, not just the first creation, so the view model
        // reloads each time the screen becomes visible.
        viewModel.loadData()
    }

    private fun registerWalletResultListener() {
        // The chosen wallet is read as a parcelable under KEY_CHOSEN_WALLET and handed to the view
        // model.
        setResultListener(KEY_PAYMENT_WALLET_REQUEST) { result ->
            viewModel.onWalletChosen(result.getParcelableCompat(KEY_CHOSEN_WALLET))
        }
    }

    private fun observeViewModel() {
        with(viewModel) {
            error().observe(this@AmlVerificationActivity) { showError(it) }

            checkEnabled().observe(this@AmlVerificationActivity) { setSubmitEnabled(it) }

            wallet().observe(this@AmlVerificationActivity) { binding.walletChooser.setWallet(it) }

            loading().observe(this@AmlVerificationActivity) { setLoading(it) }

            network().observe(this@AmlVerificationActivity) { setNetworkText(it) }

            submitted().observe(this@AmlVerificationActivity) { updateVisibility(it) }

            dialogRequest().observe(this@AmlVerificationActivity) { showDialog(it) }

            inputText().observe(this@AmlVerificationActivity) { setInputText(it) }
        }
    }

    private fun setupViews() {
        with(binding) {
            toolbar.setNavigationOnClickListener { navigateBack() }
            addressInputLayout.hint = getString(R.string.aml_address_hint)

            addressInput.filters = arrayOf(amountFilter)
            // A paste replaces the whole field: the field is cleared, then the filtered clipboard
            // text is appended. So "a/b" becomes "ab" regardless of the text that was there
            // before.
            addressInput.setOnPasteListener { text ->
                val filteredString = text.toString().filterNot { it in filterChars }
                addressInput.setText(null)
                addressInput.append(filteredString)
            }
            // Fires for every change, including setText from setInputText. That means text pushed
            // by the view model is reported back to it through onAddressChanged.
            addressInput.addTextChangedListener {
                viewModel.onAddressChanged(it?.toString().orEmpty())
            }

            // Tapping the wallet chooser asks the view model for the wallet flow. The result
            // arrives later through the listener registered in registerWalletResultListener.
            walletChooser.setOnClickListener { onSubmitClicked() }

            submittedAction.clicks { viewModel.onResultClick() }
            // Sends the address currently in the field, which has already passed through the
            // filter.
            checkButton.clicks { viewModel.onCheckClick(addressInput.textString) }
        }
    }

    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            binding.inputShimmer.showShimmer(true)
            binding.networkShimmer.showShimmer(true)
        } else {
            binding.inputShimmer.hideShimmer()
            binding.networkShimmer.hideShimmer()
        }

        // Clickability is a separate flag from isEnabled, which checkEnabled controls. The button
        // therefore ignores taps while loading even when it is drawn as enabled.
        binding.checkButton.isClickable = !isLoading
        binding.walletChooser.setWidgetClickable(!isLoading)
    }

    private fun setNetworkText(network: String) {
        binding.networkText.setText(network)
    }

    /**
     * The submitted state hides the input shimmer and check button and shows the submitted layout
     * and its action. False reverses all four.
     */
    private fun updateVisibility(isSubmitted: Boolean) {
        binding.submittedLayout.isVisible = isSubmitted
        binding.submittedAction.isVisible = isSubmitted
        binding.inputShimmer.isVisible = !isSubmitted
        binding.checkButton.isVisible = !isSubmitted
    }

    private fun setInputText(text: String) {
        // setText runs through the input filter, so reserved characters in the given text are
        // removed here too.
        binding.addressInput.setText(text)
    }

    private fun setSubmitEnabled(isEnabled: Boolean) {
        binding.checkButton.isEnabled = isEnabled
    }

    private fun showError(error: Throwable) {
        onError(error)
    }

    private fun onSubmitClicked() {
        viewModel.onWalletClick()
    }

    private fun showDialog(request: WalletDialogRequest) {
        dialogHandler.show(this, request)
    }

    private fun navigateBack() {
        onBackPressedDispatcher.onBackPressed()
    }

    companion object {
        private const val EXTRA_CRYPTO_CODE = "EXTRA_CRYPTO_CODE"
        private const val KEY_PAYMENT_WALLET_REQUEST = "KEY_PAYMENT_WALLET_REQUEST"
        private const val KEY_CHOSEN_WALLET = "RESULT_CHOSEN_WALLET"

        /**
         * The characters stripped from the address field by both the input filter and the paste
         * listener.
         */
        private const val filterChars = ";/?:@&=+$,"

        /**
         * The crypto code is stored under EXTRA_CRYPTO_CODE before startActivity is called on the
         * given context.
         */
        fun launch(
            context: Context,
            cryptoCode: String,
        ) {
            val intent =
                Intent(context, AmlVerificationActivity::class.java).apply {
                    putExtra(EXTRA_CRYPTO_CODE, cryptoCode)
                }
            context.startActivity(intent)
        }
    }
}

/*
 * Shows a PIN entry screen that confirms turning a two-factor setting on or off, set up from a
 * request type, a flag and contact details passed as intent extras through launch. The type sets
 * the PIN length, the description text and whether the button that opens TwoFADisableGAActivity is
 * shown. Confirm stays disabled until the PIN reaches full length, then hands the flag, type, PIN,
 * phone and email to TwoFaSettingsViewModel.submit. The view model's loading, error and finished
 * streams switch the progress indicator, report failures through onError and close the screen with
 * RESULT_OK.
 */
package io.zalsarix.feature.more.impl.presentation.twofa.confirmation.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isGone
import androidx.core.view.isVisible
import c40.ViewClicks
import io.zalsarix.feature.more.impl.presentation.twofa.google.view.TwoFADisableGAActivity
import io.zalsarix.feature.network.api.exception.RestException
import l40.BaseActivity
import p40.TextValues
import sm.StringIds
import vo.TwoFaSettingsViewModel
import wm.TwoFaSettingsConfirmationBinding

class TwoFaSettingsConfirmationActivity : BaseActivity() {

    /**
     * Set to 0 by readIntentExtras when EXTRA_TYPE is missing. Types 1, 2 and 3 each choose their
     * own description text in setupViews.
     */
    private var requestType = 0

    private var email: String? = null

    private var phone: String? = null

    private var isActivationConfirmation = true

    /**
     * Derived from requestType: 6 for type 3 and 5 for every other type. It sets both the input's
     * pin length and its length filter.
     */
    private var pinLength: Byte = 5

    private val viewModel by viewModels<TwoFaSettingsViewModel> {
        TwoFaSettingsViewModel.factory()
    }

    private val binding: TwoFaSettingsConfirmationBinding by lazy(LazyThreadSafetyMode.NONE) {
        TwoFaSettingsConfirmationBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        // Extras must be read before setupViews, because it sizes the PIN input from pinLength and
        // picks texts from requestType and isActivationConfirmation.
        readIntentExtras()
        setupViews()
        validateRequestType()
        observeViewModel()
    }

    private fun validateRequestType() {
        if (requestType == 0) {
            onError(RestException(-1))
            finish()
        }
    }

    private fun readIntentExtras() {
        requestType = intent.getIntExtra("EXTRA_TYPE", 0)
        isActivationConfirmation = intent.getBooleanExtra("EXTRA_ACTIVATION_CONFIRMATION", true)
        email = intent.getStringExtra("EXTRA_EMAIL")
        phone = intent.getStringExtra("EXTRA_PHONE")
        pinLength = if (requestType == 3) {
            6
        } else {
            5
        }
    }

    private fun observeViewModel() {
        viewModel.loading().observe(this, this::applyLoadingState)
        viewModel.error().observe(this, this::showError)
        viewModel.finished().observe(this, this::finishWithResult)
    }

    private fun applyLoadingState(isLoading: Boolean) {
        binding.progress.isVisible = isLoading
        // While a request runs, the confirm button is removed and the progress indicator takes its
        // place, so it cannot be pressed again until loading ends.
        binding.confirmButton.isGone = isLoading
    }

    private fun showError(e: Throwable) {
        onError(e)
    }

    private fun finishWithResult(unit: Unit) {
        setResult(RESULT_OK)
        finish()
    }

    private fun setupViews() {
        binding.toolbar.setNavigationOnClickListener(this::handleNavigationClick)
        binding.pinInput.pinLength = pinLength.toInt()
        // The filter stops input at pinLength, so for type 3 a seventh character is not accepted.
        binding.pinInput.filters = arrayOf(InputFilter.LengthFilter(pinLength.toInt()))
        binding.pinInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // empty
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // empty
            }

            override fun afterTextChanged(s: Editable?) {
                val pin = TextValues.textValue(binding.pinInput)
                // Checked after every edit. With type 1, entering 5 digits enables the button, and
                // deleting one disables it again.
                binding.confirmButton.setEnabled(pin.length == pinLength.toInt())
            }

        })
        binding.confirmButton.setEnabled(false)
        ViewClicks.onClick(binding.confirmButton) { _: View? ->
            viewModel.submit(
                isActivationConfirmation,
                requestType,
                TextValues.textValue(binding.pinInput),
                phone,
                email
            )
        }
        // Opens TwoFADisableGAActivity and finishes this screen, so going back from there does not
        // return here.
        ViewClicks.onClick(binding.disableGoogleAuthButton) { _: View? ->
            TwoFADisableGAActivity.start(this@TwoFaSettingsConfirmationActivity)
            finish()
        }
        when (requestType) {
            1 -> {
                binding.descriptionText.setText(if (isActivationConfirmation) StringIds.L else StringIds.I)
                binding.disableGoogleAuthButton.setVisibility(View.GONE)
            }

            2 -> {
                binding.descriptionText.setText(if (isActivationConfirmation) StringIds.J else StringIds.G)
                binding.disableGoogleAuthButton.setVisibility(View.GONE)
            }

            3 -> {
                binding.descriptionText.setText(if (isActivationConfirmation) StringIds.K else StringIds.H)
                // The button is shown only for type 3 when the screen is not confirming an
                // activation.
                binding.disableGoogleAuthButton.setVisibility(if (isActivationConfirmation) View.GONE else View.VISIBLE)
            }

            0 -> error("Unexpected behavior")
            else -> error("Unexpected behavior")
        }
    }

    private fun handleNavigationClick(view: View?) {
        onBackPressedDispatcher.onBackPressed()
    }

    companion object {

        /**
         * The extra keys written here match the ones readIntentExtras reads. Types 1, 2 and 3 have
         * texts in setupViews; any other type reaches error there.
         */
        @JvmStatic
        fun launch(
            context: Context,
            type: Int,
            isActivationConfirm: Boolean,
            phone: String?,
            email: String?
        ) {
            val intent = Intent(context, TwoFaSettingsConfirmationActivity::class.java)
                .apply {
                    putExtra("EXTRA_TYPE", type)
                    putExtra("EXTRA_ACTIVATION_CONFIRMATION", isActivationConfirm)
                    putExtra("EXTRA_PHONE", phone)
                    putExtra("EXTRA_EMAIL", email)
                }
            context.startActivity(intent)
        }
    }

}

/*
 * A password-recovery screen that passes user input (country pick, password text, pastes and taps)
 * to RecoveryPasswordViewModel and draws its LiveData back into the view binding. A Geetest
 * captcha runs in steps driven by view-model events. First, geetestStart builds and initialises
 * the config once and then starts the custom flow. Next, api1Json loads the config and fetches the
 * challenge. Finally, a success event shows the success dialog and sends the recovery request
 * again. onDestroy releases the Geetest helper.
 */
package io.zalsarix.feature.user.impl.presentation.recovery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import base.BaseActivity
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3GeetestUtils
import countries.Country
import databinding.RecoveryPasswordBinding
import extensions.ActivityResults
import extensions.setClickListener
import geetest.GeetestDialogListener
import io.zalsarix.feature.user.impl.models.RecoveryPasswordData
import io.zalsarix.feature.user.impl.presentation.activation.ActivationActivity
import io.zalsarix.feature.user.impl.presentation.country.view.CountryActivity
import io.zalsarix.lib.core.ui.widgets.PasteEditText
import locator.ServiceLocator
import resources.Texts
import routing.PushRouter
import utils.NetworkState
import viewmodels.RecoveryPasswordViewModel
import java.util.Locale

internal class RecoveryPasswordActivity : BaseActivity() {
    /**
     * NONE skips locking. The first access is through setContentView in onCreate.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        RecoveryPasswordBinding.inflate(layoutInflater)
    }

    private val viewModel: RecoveryPasswordViewModel by viewModels(
        factoryProducer = { RecoveryPasswordViewModel.factory() }
    )

    /**
     * The view model receives a country only when the result is RESULT_OK and carries a non-null
     * intent with a Country extra. If the user cancels the pick, the current selection stays as it
     * is.
     */
    private val countryLauncher = ActivityResults.registerForResult(this) { result ->
        if (result.resultCode == RESULT_OK) {
            result.data?.let { intent ->
                val country = if (NetworkState.isTiramisuOrLater) {
                    intent.getParcelableExtra("EXTRA_COUNTRY", Country::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<Country>("EXTRA_COUNTRY")
                }
                country?.let { viewModel.onCountrySelected(it) }
            }
        }
    }

    private val geetestUtils by lazy(LazyThreadSafetyMode.NONE) {
        GT3GeetestUtils(this)
    }

    /**
     * This stays null until the first geetestStart event. The api1Json observer dereferences it
     * with !!, so that event must come after geetestStart.
     */
    private var geetestConfig: GT3ConfigBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupListeners()
        bindObservers()
    }

    override fun onDestroy() {
        super.onDestroy()
        // geetestUtils is lazy, so this call creates the helper if no captcha was ever shown.
        geetestUtils.destory()
    }

    private fun setupListeners() = with(binding) {
        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        countrySelector.setClickListener {
            countryLauncher.launch(CountryActivity.createIntent(this@RecoveryPasswordActivity))
        }

        submitButton.setClickListener {
            viewModel.requestRecovery()
        }

        supportButton.setClickListener {
            ServiceLocator.resolve(this@RecoveryPasswordActivity, PushRouter::class.java).navigator().navigate()
        }

        passwordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) = Unit

            override fun afterTextChanged(s: Editable?) {
                // A null Editable reaches the view model as an empty string.
                viewModel.onPasswordChanged(s?.toString().orEmpty())
            }
        })
        passwordInput.setOnPasteListener(object : PasteEditText.PasteListener {
            override fun onTextPasted(text: CharSequence) {
                viewModel.onPasteText(text.toString())
            }
        })
        passwordLayout.setHint(Texts.passwordHint)
    }

    private fun bindObservers() {
        viewModel.loading.observe(this) { isLoading ->
            binding.loadingIndicator.isVisible = isLoading
            // isInvisible keeps the button's layout space while it is hidden, so the screen does
            // not shift when loading toggles.
            binding.submitButton.isInvisible = isLoading
        }
        viewModel.activationToken.observe(this) { token ->
            ActivationActivity.start(this, token, null)
        }
        viewModel.errors.observe(this) { throwable ->
            onError(throwable)
        }
        viewModel.geetestStart.observe(this) {
            // The config is built and given to init only once per activity instance. Later
            // geetestStart events reuse it and only restart the flow.
            if (geetestConfig == null) {
                geetestConfig = createGeetestConfig()
                geetestUtils.init(geetestConfig)
            }
            geetestUtils.startCustomFlow()
        }
        viewModel.api1Json.observe(this) { json ->
            geetestConfig!!.setApi1Json(json)
            geetestUtils.getGeetest()
        }
        viewModel.successEvent.observe(this) {
            geetestUtils.showSuccessDialog()
            // After the captcha is passed, the same recovery request is sent again.
            viewModel.requestRecovery()
        }
        viewModel.failureEvent.observe(this) {
            geetestUtils.showFailedDialog()
        }
        viewModel.passwordText.observe(this) { text ->
            binding.passwordInput.setText(null)
            binding.passwordInput.append(text)
        }
        viewModel.prefix.observe(this) { prefix ->
            binding.passwordLayout.prefixText = prefix
        }
        viewModel.countryName.observe(this) { countryName ->
            binding.countrySelector.setCountryName(countryName)
        }
        viewModel.messageRes.observe(this) { messageRes ->
            showMessageRes(messageRes)
        }
    }

    private fun createGeetestConfig(): GT3ConfigBean = GT3ConfigBean().apply {
        // Both timeout fields are set to 30000. The dialog language follows the device locale's
        // language code.
        pattern = 1
        isCanceledOnTouchOutside = true
        lang = Locale.getDefault().language
        timeout = 30000
        webviewTimeout = 30000
        // Button taps and the raw result string go straight to the view model. The view model then
        // decides whether successEvent or failureEvent follows.
        listener = object : GeetestDialogListener() {
            override fun onButtonClick() {
                viewModel.onGeetestButtonClick()
            }

            override fun onDialogResult(result: String) {
                viewModel.onGeetestResult(result)
            }
        }
    }

    companion object {
        /**
         * Opens the screen with recoveryPasswordData stored under the "EXTRA_DATA" key.
         */
        fun start(context: Context, recoveryPasswordData: RecoveryPasswordData) {
            context.startActivity(
                Intent(context, RecoveryPasswordActivity::class.java).apply {
                    putExtra("EXTRA_DATA", recoveryPasswordData)
                }
            )
        }
    }
}

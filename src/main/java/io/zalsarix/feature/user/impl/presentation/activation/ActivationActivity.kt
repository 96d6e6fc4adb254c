/*
 * Shows a code entry screen for the phone number in the launching intent and sends the entered
 * code to ActivationViewModel, together with the intent's password when one was given. The
 * activity only renders the view model's LiveData. Loading swaps the progress bar and the PIN
 * field. Errors clear the field and reopen the keyboard. A reset event opens
 * ResetPasswordActivity, and an exit event shows the exit dialog. onCreate builds the views and
 * observers and then starts the resend timer.
 */
package io.zalsarix.feature.user.impl.presentation.activation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import c40.IntentExtras
import c40.setClick
import io.zalsarix.feature.user.impl.presentation.reset.view.ResetPasswordActivity
import l40.BaseActivity
import o10.UserStrings
import p40.KeyboardUtils
import r00.PushRouter
import s10.ActivationBinding
import w30.ServiceLocator
import wk.ExitConfirmation
import x10.ActivationViewModel

// Экран активации: ввод кода и повторная отправка
class ActivationActivity : BaseActivity() {

    /**
     * No locking is needed because these values are read only from lifecycle and UI callbacks on
     * the main thread.
     */
    private val phone by lazy(LazyThreadSafetyMode.NONE) {
        IntentExtras.get(intent, EXTRA_PHONE)
    }

    // Пустая строка, если пароль не передан
    private val password by lazy(LazyThreadSafetyMode.NONE) {
        // Its emptiness decides which confirm call the PIN listener makes and which send call the
        // resend button makes.
        intent.getStringExtra(EXTRA_PASSWORD) ?: ""
    }

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivationBinding.inflate(layoutInflater)
    }

    /**
     * The view model is built by its factory and survives configuration changes.
     */
    private val viewModel: ActivationViewModel by viewModels {
        ActivationViewModel.factory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
        observeViewModel()
        // This runs on every onCreate, so a recreated screen restarts the countdown.
        viewModel.restartTimer()
    }

    private fun observeViewModel() {
        viewModel.isLoading.observe(this) { loading ->
            binding.progressBar.visibility = if (loading) View.VISIBLE else View.INVISIBLE
            // INVISIBLE keeps the layout space, and hiding the PIN while loading blocks a second
            // submission.
            binding.pinView.visibility = if (loading) View.INVISIBLE else View.VISIBLE
            binding.resendButton.isEnabled = !loading
        }

        viewModel.exitEvent.observe(this) {
            ServiceLocator.get(this, ExitConfirmation::class.java)
                .navigator()
                .showExitDialog(this, true)
        }

        // The token comes from the view model; the phone is forwarded so the reset screen knows
        // the account.
        viewModel.resetPasswordEvent.observe(this) { token ->
            ResetPasswordActivity.start(this, token, phone)
        }

        viewModel.codeErrorEvent.observe(this) {
            // Unlike errorEvent, a wrong code restarts the timer instead of calling onError.
            viewModel.restartTimer()
            binding.pinView.setText("")
            binding.pinView.requestFocus()
            KeyboardUtils.showKeyboard(binding.pinView)
        }

        viewModel.errorEvent.observe(this) { error ->
            onError(error)
            binding.pinView.setText("")
            binding.pinView.requestFocus()
            KeyboardUtils.showKeyboard(binding.pinView)
        }

        viewModel.timerSeconds.observe(this) { seconds ->
            binding.resendButton.text = getString(UserStrings.resendCodeTimer, seconds)
        }

        viewModel.resendEnabled.observe(this) { enabled ->
            if (enabled) {
                binding.resendButton.setOnClickListener(null)
            } else {
                binding.resendButton.setText(UserStrings.resendCode)
                binding.resendButton.setClick {
                    if (password.isEmpty()) {
                        viewModel.sendCode(phone)
                    } else {
                        viewModel.resendCode(phone)
                    }
                }
            }
        }
    }

    private fun setupViews() {
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // The code is sent alone when the intent carried no password, otherwise together with it.
        binding.pinView.setOnPinEnteredListener { code ->
            if (password.isEmpty()) {
                viewModel.confirmCode(phone, code)
            } else {
                viewModel.confirmCodeWithPassword(phone, password, code)
            }
        }

        // Открываем с курсором в поле кода, чтобы сразу начать ввод без дополнительного клика
        binding.pinView.requestFocus()
        KeyboardUtils.showKeyboard(binding.pinView)

        binding.helpButton.setClick {
            ServiceLocator.get(this, PushRouter::class.java).navigator().openSupport()
        }
    }

    companion object {
        private const val EXTRA_PHONE = "EXTRA_PHONE"
        private const val EXTRA_PASSWORD = "EXTRA_PASSWORD"

        fun start(context: Context, phone: String, password: String?) {
            val intent = Intent(context, ActivationActivity::class.java)
            intent.putExtra(EXTRA_PHONE, phone)
            // A null password is stored as a null extra and read back as an empty string.
            intent.putExtra(EXTRA_PASSWORD, password)
            context.startActivity(intent)
        }
    }
}

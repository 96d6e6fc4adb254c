/*
 * Lets the user unlock by typing a PIN on a custom keypad or through a biometric prompt that
 * decrypts a stored PIN into the same input field. Every change to that field goes to the view
 * model through a TextWatcher, so keypad taps, the biometric result and a reset all take one path.
 * The view model answers through three LiveData signals: unlocked opens auth navigation, finished
 * closes the screen, and pinReset clears the field and shows a notice. Biometrics are tried once,
 * in onCreate, and only when PinCrypto reports availability and a stored PIN exists.
 */
package io.zalsarix.feature.more.impl.presentation.pin.unlock

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import io.zalsarix.feature.more.impl.presentation.pin.widget.PinButtonsView
import javax.crypto.Cipher
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import base.BaseActivity
import pinunlock.PinUnlockViewModel
import executor.MainExecutor
import crypto.PinCipherFactory
import crypto.PinCrypto
import session.SessionModule
import extensions.stringValue
import analytics.AnalyticsModule
import morestrings.StringIds
import databinding.ActivityPinUnlockBinding
import corestrings.ErrorMessages
import di.ServiceLocator
import navigation.AuthNavigator
import ia.b_2
import listeners.BaseClickListener

class PinUnlockActivity : BaseActivity() {
    
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PinUnlockActivity::class.java))
        }
    }
    
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityPinUnlockBinding.inflate(layoutInflater) }
    private val viewModel: PinUnlockViewModel by viewModels { PinUnlockViewModel.factory() }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        
        // The keypad and watcher are attached before the biometric attempt, so a PIN that a
        // successful prompt writes into the field reaches the view model.
        setupKeypad()
        observeViewModel()

        // Get stored PIN for biometric authentication
        val sessionComponent = ServiceLocator.get(this, SessionModule::class.java).component()
        // This stored value goes to the prompt as the encrypted PIN; when it is empty, no prompt
        // is shown and only the keypad remains.
        val storedPin = sessionComponent.preferences().storedPin

        // Try biometric authentication if available and PIN is stored
        if (PinCrypto.isAvailable(this) && !storedPin.isEmpty()) {
            // Any exception while building the cipher or showing the prompt is recorded, and the
            // screen falls back to manual entry.
            try {
                // Create a cipher for decryption
                val cipher = PinCipherFactory("0").createCipher()
                
                // Show biometric prompt
                authenticateWithCipher(cipher, storedPin)
            } catch (e: Exception) {
                // Log the error
                ServiceLocator.get(this, AnalyticsModule::class.java).logger().record(e)
            }
        }
    }
    
    private fun setupKeypad() {
        binding.resetButton.setOnClickListener(ResetClickListener())
        // Setup keypad listeners
        binding.keypad.onDigitClickListener = object : PinButtonsView.OnDigitClickListener {
            override fun onDigitClick(digit: String) {
                // Each digit rewrites the whole text, for example "12" plus "3" gives "123", and
                // each rewrite fires afterTextChanged.
                binding.pinInput.setText(binding.pinInput.stringValue() + digit)
            }
        }
        
        binding.keypad.onBackspaceClickListener = object : PinButtonsView.OnBackspaceClickListener {
            override fun onBackspaceClick() {
                // The guard stops the substring from getting a negative end on an empty field, and
                // each press drops one character, for example "123" becomes "12".
                if (binding.pinInput.text.isNotEmpty()) {
                    binding.pinInput.setText(binding.pinInput.stringValue().substring(0, binding.pinInput.text.length - 1))
                }
            }
        }
        
        // Disable system keyboard
        binding.pinInput.showSoftInputOnFocus = false
        
        binding.pinInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.onPinChanged(s.toString())
            }
        })
    }
    
    private fun observeViewModel() {
        viewModel.unlocked.observe(this) {
            // This only opens auth navigation; closing the screen is left to the separate finished
            // signal.
            ServiceLocator.get(this, AuthNavigator::class.java).navigator().openAuth(this)
        }
        
        viewModel.finished.observe(this) {
            finish()
        }

        // Setting an empty text also fires the watcher, so the view model receives "" after a
        // reset.
        viewModel.pinReset.observe(this) {
            // Clear the PIN input
            binding.pinInput.setText("")

            showMessage(ErrorMessages.pinResetNotice)
        }
    }
    
    /**
     * Super is not called, so default back handling does not run here.
     */
    override fun onBackPressed() {
        androidx.core.app.b_2.q(this)
    }
    
    /**
     * Show biometric prompt and authenticate using cipher
     */
    private fun authenticateWithCipher(cipher: javax.crypto.Cipher, encryptedPin: String) {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .e(getString(StringIds.biometricTitle))
            .d(getString(ErrorMessages.cancel))
            .c(true)
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .build()

        val biometricPrompt = createBiometricPrompt(object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)

                // Get the cipher from the authentication result
                val cryptoObject = result.cryptoObject
                // Null when the result carries no crypto object; the prompt was started with one,
                // below.
                val authenticatedCipher = cryptoObject?.cipher
                
                // Without an authenticated cipher, the field is left unchanged and only an error
                // message is shown.
                if (authenticatedCipher != null) {
                    try {
                        // Decrypt the PIN
                        val decryptedPin = PinCrypto.decrypt(authenticatedCipher, encryptedPin)
                        // Set the decrypted PIN to the pin input
                        binding.pinInput.setText(decryptedPin)
                    } catch (e: Exception) {
                        // Log the error and show a message
                        ServiceLocator.get(this@PinUnlockActivity, AnalyticsModule::class.java).logger().record(e)
                        // A decryption failure leaves the field unchanged and is both logged and
                        // shown to the user.
                        showMessage(StringIds.biometricError)
                    }
                } else {
                    showMessage(StringIds.biometricError)
                }
            }
        })

        // The cipher wrapped here is the one that comes back, authenticated, in
        // onAuthenticationSucceeded.
        val cryptoObject = BiometricPrompt.CryptoObject(cipher)
        biometricPrompt.authenticate(promptInfo, cryptoObject)
    }
    
    /**
     * Create BiometricPrompt instance
     */
    private fun createBiometricPrompt(callback: BiometricPrompt.AuthenticationCallback): BiometricPrompt {
        // Callbacks are delivered through MainExecutor and write to binding views.
        return BiometricPrompt(this, MainExecutor(), callback)
    }


    /**
     * Inner, so the dialog's confirm action can reach this activity's viewModel.
     */
    private inner class ResetClickListener() : BaseClickListener() {

        override fun onClicked(view: View) {
            b_2(this@PinUnlockActivity)
                .setTitle(StringIds.resetPinTitle)
                .setMessage(StringIds.resetPinMessage)
                .setPositiveButton(ErrorMessages.confirm) { dialog, which -> onResetConfirmed(this@PinUnlockActivity, dialog, which) }
                .setNegativeButton(ErrorMessages.cancel, null)
                .show()
        }

        /**
         * Only reset is called; the field is cleared later, when the view model emits pinReset.
         */
        private fun onResetConfirmed(pinUnlockActivity: PinUnlockActivity, dialog: DialogInterface, which: Int) {
            viewModel.reset()
        }
    }
}

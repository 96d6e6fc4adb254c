/*
 * Screen where the user enters a code, which is handed to TwoFADisableGAViewModel. onCreate wires
 * the submit button, toolbar, text watcher and LiveData observers. The view model's loading, error
 * and resetFinished streams then drive the progress view, error handling and closing of the
 * screen.
 */
package io.zalsarix.feature.twofa.impl.presentation.reset

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.core.view.isVisible
import base.BaseActivity
import click.clicks
import databinding.TwoFADisableGABinding
import text.textString
import viewmodel.TwoFADisableGAViewModel

class TwoFADisableGAActivity : BaseActivity() {
    /**
     * Inflated on first access, which happens on the main thread in onCreate, so no
     * synchronization is needed.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        TwoFADisableGABinding.inflate(layoutInflater)
    }
    /**
     * The view model is built by the given factory and outlives configuration changes, so an
     * in-flight submit keeps its state across rotation.
     */
    private val viewModel by viewModels<TwoFADisableGAViewModel> { TwoFADisableGAViewModel.factory() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupSubmitButton()
        initToolbar()
        setupTextWatcher()
        observeViewModel()
    }
    private fun observeViewModel() {
        viewModel.loading.observe(this) { isLoading ->
            showLoading(isLoading)
        }
        viewModel.error.observe(this) { error ->
            onError(error)
        }
        // A finished reset closes the screen and returns the user to the previous one.
        viewModel.resetFinished.observe(this) {
            onResetFinished()
        }
    }
    private fun onResetFinished(){
        finish()
    }
    private fun setupTextWatcher() {
        binding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateSubmitState()
            }
        })
        // Runs once at setup because the watcher fires only on later edits. With an empty field
        // the button therefore starts disabled.
        updateSubmitState()
    }
    private fun onNavigateBack() {
        // Going through the dispatcher lets any registered back callbacks handle the toolbar arrow
        // before the activity finishes.
        onBackPressedDispatcher.onBackPressed()
    }
    private fun setupSubmitButton() {
        binding.submitButton.clicks {
            viewModel.submitCode(binding.input.textString())
        }
    }
    private fun updateSubmitState() {
        // Any non-empty text enables submit, so a single character is enough; no length or format
        // check happens here.
        val allFilled  =  binding.input.textString().isNotEmpty()
        binding.submitButton.isEnabled = allFilled
    }
    private fun showLoading(show: Boolean) {
        // The progress view and the submit button are shown as opposites, so the button cannot be
        // tapped again while a request is running.
        binding.progress.isVisible = show
        binding.submitButton.isVisible = !show
    }
    private fun initToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            onNavigateBack()
        }
    }

    override fun inject() {

    }
    companion object {
        private const val EXTRA_LOGIN = "EXTRA_LOGIN"
        @JvmStatic
        fun start(context: Context, login: String) {
            val intent = Intent(context, TwoFADisableGAActivity::class.java)
            // The login is attached under EXTRA_LOGIN so the started activity can read it from its
            // intent.
            intent.putExtra(EXTRA_LOGIN, login)
            context.startActivity(intent)
        }
    }

}

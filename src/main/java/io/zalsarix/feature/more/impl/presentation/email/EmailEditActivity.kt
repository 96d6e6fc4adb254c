/*
 * Screen for editing an email address: each text change goes to EmailViewModel, which controls
 * whether save is enabled, and save sends the current text. Observed LiveData swaps the form for a
 * progress bar, fills in the loaded address, and after a successful save returns the address to
 * the caller and closes.
 */
package io.zalsarix.feature.more.impl.presentation.email

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import c40.onClick
import l40.BaseActivity
import p40.KeyboardUtils
import p40.text
import sm.StringIds
import wm.EmailEditBinding
import wn.EmailViewModel

class EmailEditActivity : BaseActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) { EmailEditBinding.inflate(layoutInflater) }
    private val viewModel: EmailViewModel by viewModels { EmailViewModel.factory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
        observeViewModel()
    }

    private fun setupViews() {
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.f() }
        // Stays disabled until the view model delivers the initial address or a saveEnabled value.
        binding.saveButton.isEnabled = false
        binding.saveButton.onClick { viewModel.saveEmail(binding.emailInput.text()) }
        // Registered before observeViewModel runs, so the setText from initialEmail also passes
        // through this watcher and reports the loaded address to onEmailChanged.
        binding.emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                viewModel.onEmailChanged(binding.emailInput.text())
            }
        })
        binding.emailLayout.setHint(StringIds.emailHint)
    }

    private fun observeViewModel() {
        // While loading, the form and the save button are removed from the layout and only the
        // progress bar shows.
        viewModel.loading.observe(this) { isLoading ->
            binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
            binding.contentView.visibility = if (isLoading) View.GONE else View.VISIBLE
            binding.saveButton.visibility = if (isLoading) View.GONE else View.VISIBLE
        }
        viewModel.error.observe(this) { error -> onError(error) }
        viewModel.savedEmail.observe(this) { email ->
            KeyboardUtils.hide(this)
            showMessage(StringIds.emailSaved)
            // The caller receives result code 11 with the saved address under EXTRA_USER_EMAIL,
            // and finish follows at once.
            setResult(11, Intent().putExtra("EXTRA_USER_EMAIL", email))
            finish()
        }
        viewModel.initialEmail.observe(this) { initial ->
            binding.emailInput.setText(initial)
            // Runs after setText, so the button is enabled here even if the watcher's call during
            // setText changed it; later saveEnabled values set it again.
            binding.saveButton.isEnabled = true
        }
        viewModel.saveEnabled.observe(this) { enabled ->
            binding.saveButton.isEnabled = enabled
        }
    }

    companion object Launcher {
        /**
         * Carries no extras, because the starting address comes from the view model.
         */
        fun createIntent(context: Context): Intent = Intent(context, EmailEditActivity::class.java)
    }
}

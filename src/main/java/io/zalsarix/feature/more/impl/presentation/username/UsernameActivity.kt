/*
 * Screen for editing the user's first and last name, with the view model's LiveData streams
 * driving the UI. Loading switches between content and a progress view. Loaded names fill the
 * fields and enable saving. The save button sends both texts to the view model. A success hides
 * the keyboard, shows a saved message and finishes with result code 10, carrying both names as
 * extras. Errors go to onError. onCreate sets the content view from the binding before setupViews
 * and observeViewModel use it.
 */
package io.zalsarix.feature.more.impl.presentation.username

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import c40.click
import jp.UsernameViewModel
import l40.BaseActivity
import p40.KeyboardUtils
import p40.text
import sm.StringIds
import wm.UsernameBinding

class UsernameActivity : BaseActivity() {
    /**
     * The binding is inflated once, on first access. NONE skips locking, so it must only be
     * touched from the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        UsernameBinding.inflate(layoutInflater)
    }

    private val viewModel by viewModels<UsernameViewModel> { UsernameViewModel.factory() }

    private fun observeViewModel() = with(viewModel) {
        loading().observe(this@UsernameActivity) { loading ->
            binding.apply {
                content.visibility = if (!loading) View.VISIBLE else View.GONE
                progress.visibility = if (loading) View.VISIBLE else View.GONE
            }
        }

        userNames().observe(this@UsernameActivity) { userNames ->
            binding.apply {
                firstName.setText(userNames.firstName)
                lastName.setText(userNames.lastName)
                saveButton.isEnabled = true
            }
        }

        success().observe(this@UsernameActivity) { userNames ->
            KeyboardUtils.hide(this@UsernameActivity)
            showMessage(StringIds.SAVED_MESSAGE)
            val intent = Intent().apply {
                putExtra("EXTRA_USER_FIRST_NAME", userNames.firstName)
                putExtra("EXTRA_USER_LAST_NAME", userNames.lastName)
            }
            // A caller reading this result must match result code 10 and the two extra keys above.
            setResult(10, intent)
            finish()
        }

        error().observe(this@UsernameActivity) { throwable ->
            onError(throwable)
        }
    }

    private fun setupViews(savedInstanceState: Bundle?) = with(binding) {
        // Save stays disabled until userNames delivers the current names and enables it, so the
        // form cannot be saved before they are shown.
        saveButton.isEnabled = false
        saveButton.click {
            viewModel.save(firstName.text(), lastName.text())
        }
        firstNameLayout.setHint(StringIds.FIRST_NAME_HINT)
        lastNameLayout.setHint(StringIds.LAST_NAME_HINT)

        // Focus is requested and the keyboard opened only on a fresh start, not when the activity
        // is recreated with saved state.
        if (savedInstanceState == null) {
            lastName.requestFocus()
            KeyboardUtils.show(lastName)
        }
    }

    private fun initToolbar() {
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initToolbar()
        setupViews(savedInstanceState)
        observeViewModel()
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, UsernameActivity::class.java)
    }
}

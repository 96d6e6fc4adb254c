/*
 * Collects a destination address and an optional memo, sends them to AddressViewModel as one
 * string, and shows the view model's verification results, loading flags and errors on the form.
 * onCreate calls setupViews before observeState, so LiveData updates reach views whose listeners
 * are already attached. The address watcher and buildAddress undo each other: a "?dt=" suffix
 * typed or passed in is moved into the memo field, and on submit a non-empty memo is joined back
 * the same way.
 */
package io.zalsarix.feature.coin.impl.presentation.address

import address.AddressViewModel
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import base.BaseActivity
import click.ViewClicks
import databinding.AddressBinding
import invite.InviteResult
import locator.ServiceLocator
import navigation.NavRouter
import resources.R
import text.TextValues
import verification.VerificationStatus

class AddressActivity : BaseActivity() {

    /**
     * Built on first use and then reused; NONE skips locking, so it must only be read from the
     * main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        AddressBinding.inflate(layoutInflater)
    }

    private val viewModel by viewModels<AddressViewModel>(
        factoryProducer = { AddressViewModel.factory() }
    )

    private fun observeState() {
        viewModel.getInviteObserver().observe(this) { handleNavigation(it) }
        viewModel.result.observe(this) { renderErrorState(it) }
        viewModel.inProgressVerify.observe(this) { renderLoadingState(it) }
        viewModel.errorObserver.observe(this) { handleError(it) }
        viewModel.inProgress.observe(this) { renderProgress(it) }
    }

    private fun setupViews() {
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        ViewClicks.onClick(binding.btnSubmit) { viewModel.submit(buildAddress()) }

        binding.tvAddress.setHint(R.string.str_bitcoincash_address)
        binding.tvMemo.setHint(R.string.str_destination_tag_optional)
        binding.etAddress.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val text = TextValues.textOf(binding.etAddress)
                // An address pasted with "?dt=<tag>" is split into the address and memo fields.
                val parts = text.split("\\?dt=".toRegex())
                if (parts.size == 2) {
                    // setText runs this watcher again, but the new text has no marker, so the
                    // split gives one part and the re-entry stops there.
                    binding.etAddress.setText(parts[0])
                    binding.etMemo.setText(parts[1])
                }
                updateSubmitEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Added after the watcher is attached, so a passed-in address that carries "?dt=" is also
        // split into the memo field.
        val addressArg = intent.getStringExtra(INTENT_EXTRA_RECIPIENT)
        if (addressArg != null) {
            binding.etAddress.append(addressArg)
        }
        binding.etMemo.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = clearMemoError()

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        clearMemoError()
    }

    /**
     * Reverses the watcher's split: address "abc" with memo "42" submits "abc?dt=42", and an empty
     * memo submits the address alone.
     */
    private fun buildAddress(): String {
        var address = TextValues.textOf(binding.etAddress)
        val memo = TextValues.textOf(binding.etMemo)
        if (memo.isNotEmpty()) {
            address = "${address}?dt=${memo}"
        }
        return address
    }

    private fun handleNavigation(status: VerificationStatus) {
        ServiceLocator.get(this, NavRouter::class.java).navigator().open(this, status)
    }

    /**
     * OWN and INVALID set an address error, INTERNAL and EXTERNAL clear it, and a null result
     * leaves the field as it is.
     */
    private fun renderErrorState(result: InviteResult?) {
        when (result) {
            InviteResult.OWN -> binding.tvAddress.error = getString(R.string.error_internal)
            InviteResult.INVALID -> binding.tvAddress.error = getString(R.string.error_invalid_address)
            InviteResult.INTERNAL, InviteResult.EXTERNAL -> binding.tvAddress.error = null
            null -> Unit
        }
    }

    /**
     * Locks both inputs and the submit button while verification runs, so the submitted values
     * stay fixed until the result arrives.
     */
    private fun renderLoadingState(inProgress: Boolean) {
        binding.tvAddress.isEnabled = !inProgress
        binding.tvMemo.isEnabled = !inProgress
        binding.btnSubmit.isEnabled = !inProgress
    }

    private fun handleError(throwable: Throwable) = onError(throwable)

    private fun renderProgress(inProgress: Boolean) {
        binding.tvMemo.visibility = if (inProgress) View.VISIBLE else View.GONE
    }

    /**
     * Runs on every address edit. Submit is enabled only for non-empty text, and any error set by
     * renderErrorState is cleared so it no longer shows against edited text.
     */
    private fun updateSubmitEnabled() {
        binding.btnSubmit.isEnabled = TextValues.textOf(binding.etAddress).isNotEmpty()
        binding.tvAddress.error = null
    }

    /**
     * The memo error is cleared only once the memo is empty. Changing it to other non-empty text
     * keeps the error.
     */
    private fun clearMemoError() {
        if (TextValues.textOf(binding.etMemo).isEmpty()) {
            binding.tvMemo.error = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
        observeState()
    }

    companion object {
        private const val INTENT_EXTRA_RECIPIENT = "EXTRA_RECIPIENT"
    }
}

/*
 * Shows the outcome of an AML verification as a list that is fed entirely by AmlResultViewModel.
 * onCreate wires the toolbar and adapter delegates, then observes three streams from the view
 * model: errors go to onError, the loading flag swaps the progress view and the list, and item
 * lists are handed to the adapter. Taps on action rows are passed back to the view model. launch
 * starts the screen with the verification id stored as an intent extra.
 */
package io.zalsarix.feature.coin.impl.presentation.aml.result

import adapters.MessageAdapter
import adapters.UpdateCallback
import amlresult.AmlResultViewModel
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import base.BaseActivity
import databinding.AmlVerificationResultBinding
import delegates.TextItemDelegate
import resultdelegates.ResultActionDelegate
import resultdelegates.ResultInfoDelegate
import resultdelegates.ResultSourcesDelegate
import resultdelegates.ResultStatusDelegate

class AmlVerificationResultActivity : BaseActivity() {
    /**
     * Inflated lazily because layoutInflater is only usable once the activity is attached. NONE
     * skips locking, since the binding is touched only from UI callbacks.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        AmlVerificationResultBinding.inflate(layoutInflater)
    }

    private val adapter = MessageAdapter()

    private val adapterHelper = UpdateCallback()

    private val viewModel by viewModels<AmlResultViewModel> { AmlResultViewModel.factory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupRecyclerView()

        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.error().observe(this, this::onError)

        viewModel.loading().observe(this) { updateLoading(it) }

        viewModel.items().observe(this, this::submitItems)
    }

    private fun setupRecyclerView() {
        with(binding) {
            toolbar.setNavigationOnClickListener { navigateBack() }

            // Each delegate renders one kind of item from the list passed to submitItems. Only the
            // action delegate reports clicks, and it forwards the clicked item to
            // viewModel.onItemClick.
            adapter.addDelegates(
                ResultStatusDelegate(),
                TextItemDelegate(),
                ResultInfoDelegate(),
                ResultSourcesDelegate(),
                ResultActionDelegate { viewModel.onItemClick(it) },
            )
            recyclerView.setAdapter(adapter)
            // With no animator, item changes from setItems appear at once instead of animating.
            recyclerView.itemAnimator = null
        }
    }

    /**
     * Progress and list are mutually exclusive: true shows only the progress view and false shows
     * only the list.
     */
    private fun updateLoading(isLoading: Boolean) {
        binding.progress.isVisible = isLoading
        binding.recyclerView.isVisible = !isLoading
    }

    private fun submitItems(items: List<Any>) {
        adapter.setItems(items, adapterHelper)
    }

    private fun navigateBack() {
        onBackPressedDispatcher.onBackPressed()
    }

    companion object {
        private const val EXTRA_VERIFICATION_ID = "EXTRA_VERIFICATION_ID"

        /**
         * The id is stored under EXTRA_VERIFICATION_ID. Any context can start the screen, because
         * only startActivity is called on it.
         */
        fun launch(context: Context, verificationId: String) {
            val intent =
                Intent(context, AmlVerificationResultActivity::class.java).apply {
                    putExtra(EXTRA_VERIFICATION_ID, verificationId)
                }
            context.startActivity(intent)
        }
    }
}

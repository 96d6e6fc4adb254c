/*
 * Shows the chosen currency and lets the user open a currency picker or the explore screen, with a
 * header that collapses or expands a content section. onCreate inflates the binding, wires the
 * toolbar and header, subscribes to the view model's LiveData, then registers the view model as a
 * lifecycle observer so it gets pause and resume. State flows one way: the view model pushes
 * loading, error, selection and enabled state, the activity only renders it, and it finishes when
 * a close event arrives.
 */
package io.zalsarix.feature.speculation.impl.presentation.change.currency

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import base.BaseActivity
import databinding.CfdChangeCurrencyBinding
import extensions.click
import listeners.ClickListenerWrapper2
import model.SelectedCurrencyInfo
import selector.CfdCurrenciesSelectorDialog
import selector.CfdExploreActivity
import ui.bind
import ui.hide
import ui.show

class CfdChangeCurrencyActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CfdChangeCurrencyActivity::class.java))
        }
    }

    /**
     * viewModels scopes the instance to this activity and builds it through the companion factory,
     * which pulls dependencies from the service locator.
     */
    private val viewModel: CfdChangeCurrencyViewModel by viewModels { CfdChangeCurrencyViewModel.factory }

    /**
     * The binding is only touched on the main thread, so no lazy locking is used; the first access
     * in onCreate inflates it.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { CfdChangeCurrencyBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupToolbar()
        observeViewModel()
        // The view model's onResume and onPause forward to its interactor.
        lifecycle.addObserver(viewModel)
    }

    private fun observeViewModel() {
        viewModel.errors.observe(this, ::showError)
        viewModel.loading.observe(this, ::updateLoadingState)
        viewModel.selectedCurrency.observe(this, ::bindCurrencyInfo)
        viewModel.saveEnabled.observe(this, ::updateConfirmEnabled)
        viewModel.closeEvents.observe(this) { finish() }
    }

    private fun showError(error: Throwable) {
        onError(error)
    }

    private fun updateLoadingState(loading: Boolean) {
        // Loading and content are never visible together: true shows the spinner and hides the
        // content.
        binding.loadingView.visibility = if (loading) View.VISIBLE else View.GONE
        binding.contentContainer.visibility = if (loading) View.GONE else View.VISIBLE
    }

    private fun bindCurrencyInfo(info: SelectedCurrencyInfo) {
        binding.currencyIcon.bind(info.style())
        binding.currencyCode.text = info.code()

        // The listener is replaced on every emission, so the dialog always gets the code, icon and
        // name of the latest selection.
        binding.confirmButton.click { CfdCurrenciesSelectorDialog.show(this, info.code(), info.icon(), info.name()) }
    }

    private fun updateConfirmEnabled(enabled: Boolean) {
        binding.confirmButton.isEnabled = enabled
    }

    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener(::onNavigationClick)
        binding.exploreButton.click { CfdExploreActivity.start(this) }
        // The header starts expanded with visible content, because toggleExpanded reads the
        // content visibility as the current state.
        binding.expandableHeader.setExpanded(true)
        binding.expandableHeader.setOnClickListener(ClickListenerWrapper2(::toggleExpanded))
        binding.expandableContent.visibility = View.VISIBLE
    }

    private fun onNavigationClick(view: View) {
        onBackPressedDispatcher.f()
    }

    private fun toggleExpanded(view: View) {
        // The new state is taken from visibility before the toggle: visible content gives
        // setExpanded(false) and then hide.
        binding.expandableHeader.setExpanded(binding.expandableContent.visibility != View.VISIBLE)

        if (binding.expandableContent.visibility == View.VISIBLE) {
            binding.expandableContent.hide()
        } else {
            binding.expandableContent.show()
        }
    }
}

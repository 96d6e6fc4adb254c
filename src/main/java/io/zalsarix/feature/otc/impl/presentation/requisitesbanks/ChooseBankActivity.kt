/*
 * Shows the banks supplied by ChooseBankViewModel as a list and opens the new-requisites screen
 * for the bank the user taps. onCreate sets the content view, wires the toolbar, refresh and help
 * handlers, attaches the adapter, and registers observers for loading, error, currency and banks
 * before it calls start. The refresh spinner follows the loading value, and the currency value is
 * shown in the toolbar menu item. An empty bank list swaps the list for the empty view.
 */
package io.zalsarix.feature.otc.impl.presentation.requisitesbanks

import adapter.ContactItem
import adapter.MessageAdapter
import adapter.UpdateCallback
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import base.BaseActivity
import com.lokalise.sdk.LokaliseResources
import databinding.ChooseBankBinding
import di.ServiceLocator
import extensions.enableListAnim
import io.zalsarix.feature.otc.impl.presentation.newrequisites.NewRequisitesActivity
import io.zalsarix.feature.otc.impl.presentation.offers.view.HelpMessageActivity
import io.zalsarix.lib.core.ui.widgets.currency.CurrencyMenuProvider
import model.BankItem
import settings.SettingsRouter
import strings.StringIds
import ui.MenuIds

class ChooseBankActivity : BaseActivity() {

    private val adapter = MessageAdapter()
    /**
     * The same callback instance is reused for every submitItems call in showBanks.
     */
    private val diffCallback = UpdateCallback()
    private val viewModel: ChooseBankViewModel by viewModels { ChooseBankViewModel.factory() }
    /**
     * Built on first access without locking; that first access is setContentView in onCreate.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ChooseBankBinding.inflate(layoutInflater) }
    /**
     * Assigned in setupViews, so applyCurrency works only after setupViews has run.
     */
    private lateinit var currencyMenuProvider: CurrencyMenuProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupViews()
        setupList()
        observeViewModel()
        // Called last, after setupViews has initialized currencyMenuProvider, which the currency
        // observer needs.
        viewModel.start()
    }

    private fun setupViews() = with(binding) {
        toolbar.setNavigationOnClickListener(::onBackClicked)
        toolbar.inflateMenu(MenuIds.currency)
        (resources as LokaliseResources).translateToolbarItems(toolbar)
        currencyMenuProvider = CurrencyMenuProvider.fromToolbar(toolbar)
        currencyMenuProvider.setClickListener(::onMenuItemClicked)
        swipeRefresh.setOnRefreshListener(::onRefresh)
        helpButton.setOnClickListener(::onHelpClicked)
    }

    private fun setupList() {
        // The listener receives the tapped item and its position; openRequisites uses only the
        // item.
        adapter.setItemClickListener(BankClickListener(this::openRequisites))
        binding.banksList.adapter = adapter
        enableListAnim(binding.banksList)
    }

    private fun observeViewModel() = viewModel.apply {
        loading.observe(this@ChooseBankActivity, ::applyLoading)
        error.observe(this@ChooseBankActivity, ::onError)
        currency.observe(this@ChooseBankActivity, ::applyCurrency)
        banks.observe(this@ChooseBankActivity, ::showBanks)
    }

    private fun onBackClicked(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onMenuItemClicked(view: View) {
        // The currency menu item opens settings rather than choosing a currency here.
        ServiceLocator.getComponent(this, SettingsRouter::class.java).router().openSettings(this)
    }

    private fun onRefresh() {
        viewModel.refresh()
    }

    private fun onHelpClicked(view: View) {
        HelpMessageActivity.start(
            this,
            getString(StringIds.chooseBankHelpTitle),
            getString(StringIds.chooseBankHelpMessage)
        )
    }

    private fun applyLoading(show: Boolean) {
        binding.swipeRefresh.isRefreshing = show
    }

    private fun applyCurrency(currency: String) {
        currencyMenuProvider.setCurrency(currency)
    }

    private fun showBanks(banks: List<ContactItem>) {
        adapter.submitItems(banks, diffCallback)
        // Exactly one of the list and the empty view is visible after each update.
        binding.banksList.isVisible = banks.isNotEmpty()
        binding.emptyView.isVisible = banks.isEmpty()
    }

    private fun openRequisites(item: BankItem, position: Int) {
        NewRequisitesActivity.start(this, item)
    }

    companion object {
        /**
         * No extras are passed; the screen loads its data through the view model.
         */
        fun start(context: Context) {
            val intent = Intent(context, ChooseBankActivity::class.java)
            context.startActivity(intent)
        }
    }
}

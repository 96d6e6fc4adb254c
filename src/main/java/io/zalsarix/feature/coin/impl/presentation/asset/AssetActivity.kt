/*
 * A screen for one asset, made of a toolbar with a currency menu, a RecyclerView driven by a
 * delegate-based adapter, an actions bar and a progress indicator. onCreate sets the content view,
 * wires the views and delegates to view-model callbacks, and then subscribes to the view model's
 * LiveData streams, each feeding one render method. Updates start in onStart and data is refreshed
 * in every onResume. Action events go to an ActionHandler built around the scanner launcher, and a
 * successful scan result is passed back to viewModel.onScanResult.
 */
package io.zalsarix.feature.coin.impl.presentation.asset

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.lokalise.sdk.LokaliseResources
import extensions.ActivityResults
import io.zalsarix.lib.core.ui.widgets.currency.CurrencyMenuProvider
import dialogs.MessageDialogs
import router.FeatureRouter
import databinding.AssetBinding
import viewmodel.AssetViewModel
import base.BaseActivity
import common.HeaderDelegate
import messages.UiMessage
import locator.ServiceLocator
import actions.ActionEvent
import actions.ActionHandler
import actions.FilterState
import delegates.BalanceDelegate
import delegates.ButtonDelegate
import delegates.ActionsDelegate
import delegates.ChartDelegate
import delegates.CoinDelegate
import delegates.DividerDelegate
import delegates.FilterDelegate
import delegates.ItemsDelegate
import delegates.PaymentSystem
import delegates.SpacerDelegate
import adapters.MessageAdapter
import adapters.UpdateCallback
import res.MenuIds

class AssetActivity : BaseActivity() {

    /**
     * The binding is inflated on first use in onCreate, once the activity's layoutInflater is
     * available. NONE skips synchronization, since the binding is only touched from activity
     * callbacks and LiveData observers.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        AssetBinding.inflate(layoutInflater)
    }

    private val viewModel: AssetViewModel by viewModels { AssetViewModel.provideFactory() }
    /**
     * One adapter and one UpdateCallback live for the whole activity and are reused for every
     * items emission.
     */
    private val adapter = MessageAdapter()
    private val viewPool = UpdateCallback()

    /**
     * This is assigned in setupViews, so updateCurrency must not run before setupViews has
     * finished.
     */
    private lateinit var currencyMenuProvider: CurrencyMenuProvider
    // Receives the code read by the scanner screen
    private val scannerLauncher: ActivityResultLauncher<Intent> = ActivityResults.register(this) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A cancelled result, a missing Intent or a missing extra is ignored, and only a
            // non-null string reaches the view model.
            result.data?.getStringExtra("SCANNER_FEATURE_RESULT")?.let {
                viewModel.onScanResult(it)
            }
        }
    }
    /**
     * This is assigned in initResultHandler. An action event delivered before that call would make
     * dispatchAction throw UninitializedPropertyAccessException.
     */
    private lateinit var resultHandler: ActionHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
        // Observing starts after setupViews because updateCurrency and submitItems depend on the
        // menu provider and adapter that setupViews prepares.
        observeViewModel()
    }

    override fun onStart() {
        super.onStart()
        viewModel.startUpdates()
    }

    override fun onResume() {
        super.onResume()
        // refresh runs on every resume, including a return from the scanner screen, in addition to
        // the updates started in onStart.
        viewModel.refresh()
    }

    override fun initResultHandler() {
        resultHandler = ActionHandler(scannerLauncher)
    }

    private fun observeViewModel() {
        with(viewModel) {
            // With the activity as lifecycle owner, each stream delivers only while the activity
            // is started and unsubscribes when it is destroyed.
            title().observe(this@AssetActivity, ::showTitle)
            error().observe(this@AssetActivity, ::showError)
            items().observe(this@AssetActivity, ::submitItems)
            actions().observe(this@AssetActivity, ::showActions)
            loading().observe(this@AssetActivity, ::setLoading)
            message().observe(this@AssetActivity, ::showMessage)
            currency().observe(this@AssetActivity, ::updateCurrency)
            actionEvents().observe(this@AssetActivity, ::dispatchAction)
        }
    }

    private fun dispatchAction(event: ActionEvent) {
        resultHandler.handle(this, event)
    }

    private fun showTitle(title: String) {
        binding.titleText.text = title
    }

    private fun showError(throwable: Throwable) {
        onError(throwable)
    }

    private fun submitItems(items: List<Any>) {
        adapter.submit(items, viewPool)
    }

    private fun showActions(actions: List<Any>) {
        binding.actionsView.setActions(actions)
    }

    private fun setLoading(isLoading: Boolean) {
        binding.progressView.isVisible = isLoading
    }

    private fun showMessage(message: UiMessage) {
        MessageDialogs.show(this, message)
    }

    private fun updateCurrency(currency: String) {
        currencyMenuProvider.setCurrency(currency)
    }

    private fun setupViews() {
        with(binding) {
            toolbar.inflateMenu(MenuIds.assetToolbar)
            (resources as LokaliseResources).translateToolbarItems(binding.toolbar)

            toolbar.setNavigationOnClickListener(::onNavigationClick)
            currencyMenuProvider = CurrencyMenuProvider.attach(toolbar)
            currencyMenuProvider.setClickListener(::openFeature)

            // FilterDelegate's onDrag forwards its flag to requestDisallowInterceptTouchEvent, so
            // the RecyclerView stops intercepting touches while the filter handles a drag.
            adapter.setDelegates(
                HeaderDelegate(),
                BalanceDelegate(),
                CoinDelegate(),
                FilterDelegate(
                    state = FilterState(),
                    onClick = viewModel::onFilterClick,
                    onDrag = {
                        recyclerView.requestDisallowInterceptTouchEvent(it)
                    }
                ),
                ChartDelegate(viewModel::onChartClick),
                ButtonDelegate(viewModel::onButtonClick),
                SpacerDelegate(),
                DividerDelegate(),
                ActionsDelegate(viewModel::onActionsClick),
                ItemsDelegate { viewModel.onItemClick(it.id) },
                PaymentSystem(),
            )
            recyclerView.adapter = adapter
            // Without an item animator, list changes from repeated submissions appear immediately,
            // without change animations.
            recyclerView.itemAnimator = null

            actionsView.setButtonClickListener(viewModel::onActionClick)
        }
    }

    private fun onNavigationClick(view: View) {
        // Going through the dispatcher lets any registered back callbacks handle the press before
        // the default behaviour.
        onBackPressedDispatcher.onBackPressed()
    }

    private fun openFeature(view: View) {
        // The FeatureRouter is looked up through ServiceLocator on every currency-menu click.
        ServiceLocator.get(this, FeatureRouter::class.java).navigator().open(this)
    }
}

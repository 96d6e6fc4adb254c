/*
 * Shows a trading symbol's details. The screen has a swipe-refreshable list of header, tab,
 * position, order and history rows, a web view for a chart, and buy and sell buttons. onCreate
 * sets the content view, wires the views so that clicks and refreshes call the view model, and
 * then subscribes to the view model's LiveData. The emitted values flow back into the title, the
 * adapter, the presenter, the web view and the visibility of each tab. Pause and resume are
 * forwarded to the view model.
 */
package io.zalsarix.feature.speculation.impl.presentation.trading

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.core.view.isVisible
import databinding.CfdSymbolDetailsBinding
import viewmodel.CfdSymbolDetailsViewModel
import presenter.CfdSymbolDetailsPresenter
import symbol.SymbolHeaderDelegate
import symbol.SymbolSpacerDelegate
import symbol.SymbolTabsDelegate
import symbol.SymbolItemDecoration
import delegates.PositionDelegate
import delegates.OrderDelegate
import delegates.OrderAltDelegate
import delegates.HistoryDelegate
import base.BaseActivity
import trade.TradeAction
import adapter.MessageAdapter
import adapter.UpdateCallback
import resources.R

class CfdSymbolDetailsActivity : BaseActivity() {

    /**
     * Built without synchronisation on first access, which happens in onCreate's setContentView.
     * Later uses get the same inflated views.
     */
    private val binding by lazy(mode = LazyThreadSafetyMode.NONE) {
        CfdSymbolDetailsBinding.inflate(layoutInflater)
    }

    private val viewModel: CfdSymbolDetailsViewModel by viewModels { CfdSymbolDetailsViewModel.factory() }

    /**
     * Created eagerly but left without row types until setupViews adds the delegates and attaches
     * it to the recycler.
     */
    private val adapter: MessageAdapter = MessageAdapter()
    private val listUpdater = UpdateCallback()

    private val presenter: CfdSymbolDetailsPresenter by lazy(mode = LazyThreadSafetyMode.NONE) {
        CfdSymbolDetailsPresenter()
    }

    private fun observeViewModel() = with(binding) {
        viewModel.symbolTitle.observe(this@CfdSymbolDetailsActivity) { title ->
            titleView.setText(title)
        }
        viewModel.errorMessage.observe(this@CfdSymbolDetailsActivity, ::onError)
        viewModel.refreshing.observe(this@CfdSymbolDetailsActivity) { refreshing ->
            swipeRefresh.setRefreshing(refreshing)
        }
        // Every list emission goes through the same listUpdater instance.
        viewModel.historyItems.observe(this@CfdSymbolDetailsActivity) { items ->
            adapter.update(items, listUpdater)
        }
        viewModel.uiState.observe(this@CfdSymbolDetailsActivity) { state ->
            presenter.render(this@CfdSymbolDetailsActivity, state)
        }
        viewModel.chartUrl.observe(this@CfdSymbolDetailsActivity) { url ->
            webView.loadUrl(url)
        }
        // The checked id picks which view stays visible. tab_info shows only swipeRefresh, and
        // tab_chart shows only webView. Any other id hides both.
        viewModel.selectedTab.observe(this@CfdSymbolDetailsActivity) { tab ->
            // Only the view belonging to the checked tab is shown
            swipeRefresh.isVisible = tab == R.id.tab_info
            webView.isVisible = tab == R.id.tab_chart
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupViews() = with(binding) {
        swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        adapter.addDelegates(
            SymbolHeaderDelegate(),
            SymbolSpacerDelegate(),
            SymbolTabsDelegate(viewModel::onTabChanged),
            PositionDelegate(viewModel::onPositionClicked),
            OrderDelegate(viewModel::onOrderClicked),
            OrderAltDelegate(viewModel::onOrderClicked),
            HistoryDelegate(
                fullHistoryClickListener = viewModel::onOpenFullHistoryClicked,
                shortHistoryToggleClickListener = viewModel::onShortHistoryChevronClicked,
                tradeClickListener = viewModel::onTradeClicked,
                orderClickListener = viewModel::onHistoryOrderClicked,
                shortHistoryTabClickListener = viewModel::onShortHistoryTabChanged
            )
        )
        recycler.adapter = adapter
        // With no animator, list updates apply without item change animations.
        recycler.itemAnimator = null
        recycler.addItemDecoration(SymbolItemDecoration(this@CfdSymbolDetailsActivity))

        tradeButtons.setActions(listOf(TradeAction.BUY, TradeAction.SELL))
        tradeButtons.setButtonClickListener { action -> viewModel.onTradeActionClicked(action) }

        // The checked id is not applied here. It goes to selectTab, and the visibility changes
        // only when selectedTab emits back in observeViewModel.
        tabGroup.setOnCheckedChangeListener { _, checkedId -> viewModel.selectTab(checkedId) }

        // A plain WebViewClient makes links the page follows load inside this web view.
        webView.webViewClient = WebViewClient()
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.settings.apply {
            // JavaScript and DOM storage are enabled for whatever page chartUrl supplies. The lint
            // warning is suppressed on the method.
            javaScriptEnabled = true
            domStorageEnabled = true
        }
    }

    private fun initToolbar() {
        // Going through the dispatcher lets any registered back callbacks run before the activity
        // finishes.
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // setupViews runs before observeViewModel, so the adapter has its delegates and the web
        // view its settings before any emitted value is applied.
        initToolbar()
        setupViews()
        observeViewModel()
    }

    override fun onPause() {
        super.onPause()
        // Called after super, each time the activity leaves the foreground. onResume mirrors it.
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    companion object {
        /**
         * Creates an intent to open [CfdSymbolDetailsActivity] for the given symbol.
         *
         * @param context Context used to create the intent.
         * @param symbolCode Trading symbol code.
         * @return Configured [Intent] with required extras.
         */
        fun createIntent(context: Context, symbolCode: String): Intent {
            // The symbol code travels under the literal key "EXTRA_SYMBOL_CODE". Code that reads
            // the extra must use the same string.
            return Intent(context, CfdSymbolDetailsActivity::class.java).apply {
                putExtra(
                    "EXTRA_SYMBOL_CODE",
                    symbolCode,
                )
            }
        }
    }
}

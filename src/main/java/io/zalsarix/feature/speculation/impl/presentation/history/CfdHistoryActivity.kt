/*
 * Shows a paged list of CFD trade and order history with chip filters, acting as a thin view over
 * CfdHistoryViewModel. onCreate inflates the binding, wires the toolbar, list, scroll paging,
 * swipe refresh and chip clicks, then subscribes to the view model's LiveData and registers
 * listeners for picker results. User actions go to the view model, which publishes list items,
 * loading flags and chip states back, so the activity holds no filter state of its own. Pause and
 * resume are forwarded to the view model.
 */
package io.zalsarix.feature.speculation.impl.presentation.history

import adapters.MessageAdapter
import adapters.UpdateCallback
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import chips.bind
import databinding.CfdHistoryBinding
import delegates.OrderDelegate
import delegates.TitleDelegate
import delegates.TradeDelegate
import extensions.date
import extensions.listen
import extensions.onClick
import extensions.read
import listeners.ClickListenerWrapper
import notifications.Notifier
import viewmodel.CfdHistoryViewModel

internal class CfdHistoryActivity : BaseActivity() {

    companion object {

        /**
         * A null symbolCode still puts the extra, just with a null value.
         */
        fun createIntent(context: Context, symbolCode: String? = null): Intent =
            Intent(context, CfdHistoryActivity::class.java).apply {
                putExtra("EXTRA_SYMBOL_CODE", symbolCode)
            }
    }

    /**
     * Built on first access, which is setContentView in onCreate, because layoutInflater needs the
     * attached activity; NONE is enough since only the main thread touches it.
     */
    private val binding: CfdHistoryBinding by lazy(LazyThreadSafetyMode.NONE) {
        CfdHistoryBinding.inflate(layoutInflater)
    }

    /**
     * The view model outlives configuration changes, so observers registered again in a new
     * onCreate receive its latest values.
     */
    private val viewModel: CfdHistoryViewModel by viewModels(
        factoryProducer = { CfdHistoryViewModel.viewModelFactory.build() },
    )

    private val adapter = MessageAdapter()
    /**
     * The same callback instance is passed with every submitList call.
     */
    private val updateCallback = UpdateCallback()

    private val notifier: Notifier by lazy(LazyThreadSafetyMode.NONE) { Notifier() }

    private fun setupClicks() {
        binding.filterChip.onClick { viewModel.openFilter() }
        // Tapping a chip's close icon clears that criterion with a null argument, while tapping
        // the chip body opens its picker.
        binding.filterChip.setOnCloseIconClickListener(ClickListenerWrapper { viewModel.clearFilter(null) })

        binding.periodChip.onClick { viewModel.openPeriod() }
        binding.periodChip.setOnCloseIconClickListener(ClickListenerWrapper { viewModel.clearPeriod(null) })

        binding.statusChip.onClick { viewModel.openStatus() }
        binding.statusChip.setOnCloseIconClickListener(ClickListenerWrapper { viewModel.clearStatus(null) })

        binding.symbolChip.onClick { viewModel.openSymbol() }
        binding.symbolChip.setOnCloseIconClickListener(ClickListenerWrapper { viewModel.clearSymbol(null) })

        binding.typeChip.onClick { viewModel.openType() }
        binding.typeChip.setOnCloseIconClickListener(ClickListenerWrapper { viewModel.clearType(null) })
    }

    private fun setupResults() {
        // Results come back under request codes that the pickers opened by openFilter and
        // openPeriod must answer with the same keys.
        listen(requestCode = "FILTER_CHOICE_REQUEST") { result ->
            viewModel.applyFilter(
                key = result.read(key = "RESULT_FILTER_KEY"),
                name = result.get("RESULT_FILTER_ITEM_KEY") as Int?,
            )
        }

        listen(requestCode = "FILTER_PERIOD_REQUEST") { result ->
            val from = result.date(key = "RESULT_DATE_FROM")
            val to = result.date(key = "RESULT_DATE_TO")
            viewModel.applyPeriod(from = from, to = to)
        }
    }

    private fun observeViewModel() {
        viewModel.error.observe(this, ::onError)
        // Drives the swipe spinner, so it stops only when the view model reports refreshing as
        // false.
        viewModel.refreshing.observe(this) { binding.swipeRefresh.isRefreshing = it }
        viewModel.trades.observe(this) { adapter.submitList(it, updateCallback) }
        viewModel.loading.observe(this) { isLoading ->
            binding.loadingView.isVisible = isLoading
            // The list is made invisible rather than gone, so it keeps its layout size while the
            // loading view covers it.
            binding.historyList.isInvisible = isLoading
        }
        viewModel.notification.observe(this) { event ->
            notifier.show(this, event)
        }
        viewModel.emptyState.observe(this) { isEmpty ->
            binding.symbolChip.isGone = isEmpty
            binding.statusChip.isGone = isEmpty
        }
        viewModel.filterState.observe(this) { state -> binding.filterChip.bind(state) }
        viewModel.periodState.observe(this) { state -> binding.periodChip.bind(state) }
        viewModel.symbolState.observe(this) { state -> binding.symbolChip.bind(state) }
        viewModel.typeState.observe(this) { state -> binding.typeChip.bind(state) }
        viewModel.statusState.observe(this) { state -> binding.statusChip.bind(state) }
    }

    private fun initToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun setupList() {
        adapter.addDelegates(
            TitleDelegate(),
            TradeDelegate(viewModel::onTradeClicked),
            OrderDelegate(viewModel::onOrderClicked),
        )
        binding.historyList.adapter = adapter

        // Without an animator, resubmitted lists and paged appends redraw without change
        // animations.
        binding.historyList.itemAnimator = null
        binding.historyList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Requests the next page once scrolling stops within 10 items of the end.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val layoutManager = recyclerView.layoutManager
                        if (layoutManager is LinearLayoutManager) {
                            val last = layoutManager.findLastVisibleItemPosition()
                            // With 50 items, a last visible position of 40 gives 50 >= 50 and
                            // loads more, while 39 gives 49 and does not; a list shorter than 10
                            // items triggers on every idle stop.
                            if (last + 10 >= layoutManager.itemCount) viewModel.loadMore()
                        }
                    }
                }
            }
        })
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        binding.chipGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId > 0) viewModel.selectChip(checkedId)
        }

        // Chip click wiring runs as part of list setup, before any observer is registered.
        setupClicks()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        initToolbar()
        setupList()
        observeViewModel()
        setupResults()
    }

    override fun onPause() {
        super.onPause()
        // Forwarded after the superclass call so the view model can react when the screen leaves
        // the foreground.
        viewModel.onPaused()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResumed()
    }

}

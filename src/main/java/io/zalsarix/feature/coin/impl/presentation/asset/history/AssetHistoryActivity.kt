/*
 * Shows a paged, filterable history list for one asset and forwards every user action to
 * AssetHistoryViewModel, which sends back LiveData that redraws the screen. onCreate inflates the
 * binding, wires the toolbar, adapter and listeners, and only then starts observing. Chip taps,
 * dialog callbacks, swipe-to-refresh and idle scrolling all call into the view model, and the
 * resulting filter states, items, title, loading flag, errors and navigation effects come back
 * through the observers. The four filter chips share one rendering helper, and each is addressed
 * by a fixed index from 0 to 3.
 */
package io.zalsarix.feature.coin.impl.presentation.asset.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.google.android.material.chip.Chip
import databinding.ActivityAssetHistoryBinding
import delegates.ItemClickListener
import delegates.PaymentSystem
import dialog.DateRangeDialog
import dialog.FilterDialog
import extensions.ViewClicks
import listeners.ClickListenerWrapper
import navigation.AssetNavigator
import recycler.MessageAdapter
import recycler.UpdateCallback
import ui.FilterViewState
import viewmodel.AssetHistoryViewModel
import java.util.Date

class AssetHistoryActivity : BaseActivity(), DateRangeDialog.DateRangeListener,
    FilterDialog.FilterSelectionListener {
    companion object {
        private const val EXTRA_ASSET_GUID = "EXTRA_ASSET_GUID"
        private const val EXTRA_CRYPTO_NAME = "EXTRA_CRYPTO_NAME"

        /**
         * Builds an explicit intent carrying the asset guid and name as extras and launches it
         * from the given context.
         */
        fun start(context: Context, assetGuid: String, assetName: String) {
            Intent(context, AssetHistoryActivity::class.java)
                .apply {
                    putExtra(EXTRA_ASSET_GUID, assetGuid)
                    putExtra(EXTRA_CRYPTO_NAME, assetName)
                }
                .let(context::startActivity)
        }
    }

    /**
     * NONE skips lazy's locking, so the binding must only be read from one thread; the first read,
     * inside setContentView in onCreate, is what inflates it.
     */
    private val binding: ActivityAssetHistoryBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityAssetHistoryBinding.inflate(layoutInflater)
    }

    private val adapter = MessageAdapter()
    private val itemHelper = UpdateCallback()

    private val navigator = AssetNavigator()

    /**
     * The view model is created by the factory on first access in observeViewModel and, as with
     * any viewModels delegate, is kept across configuration changes.
     */
    private val viewModel: AssetHistoryViewModel by viewModels { AssetHistoryViewModel.factory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        setupViews()
        observeViewModel()
    }

    /**
     * Index 0 to 3 picks which of the four filters changes; any other index is silently ignored. A
     * null itemKey goes through unchanged, just as the chip close icons pass null.
     */
    override fun onFilterSelected(itemListKey: Int, itemKey: Int?) {
        when (itemListKey) {
            0 -> viewModel.selectFirstFilter(itemKey)
            1 -> viewModel.selectSecondFilter(itemKey)
            2 -> viewModel.selectThirdFilter(itemKey)
            3 -> viewModel.selectFourthFilter(itemKey)
        }
    }

    override fun onDateRangeSelected(startDate: Date, endDate: Date) {
        viewModel.setDateRange(startDate, endDate)
    }

    private fun observeViewModel() {
        viewModel.errors().observe(this, ::onError)

        // The loading flag drives the swipe-refresh spinner directly, so the spinner also shows
        // for loads the user did not start by pulling.
        viewModel.loading().observe(this, binding.swipeRefresh::setRefreshing)

        viewModel.title().observe(this) { title ->
            binding.titleText.text = title
        }

        viewModel.items().observe(this) { items -> adapter.setItems(items, itemHelper) }

        viewModel.navigation().observe(this) { effect -> navigator.navigate(this, effect) }

        viewModel.firstFilter().observe(this) { state -> binding.firstFilterChip.updateChip(state) }

        viewModel.secondFilter().observe(this) { state -> binding.secondFilterChip.updateChip(state) }

        viewModel.thirdFilter().observe(this) { state -> binding.thirdFilterChip.updateChip(state) }

        viewModel.fourthFilter().observe(this) { state -> binding.fourthFilterChip.updateChip(state) }
    }

    private fun setupViews() {
        setupToolbar()
        setupAdapter()
        setupListeners()
    }

    private fun setupAdapter() {
        adapter.setDelegates(PaymentSystem(), ItemClickListener { item ->
            viewModel.onItemClick(item.id)
        })
        binding.recyclerView.adapter = adapter
        binding.recyclerView.l(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The check runs once each time scrolling settles, not on every scrolled pixel, so
                // a single fling triggers at most one loadMore call.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        val visibleItemCount = layoutManager.e2()
                        val totalItemCount = layoutManager.a0()
                        // Load the next page when the list is close to its end
                        if (visibleItemCount + 10 >= totalItemCount) {
                            viewModel.loadMore()
                        }
                    }
                }
            }
        })
    }

    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun setupListeners() {
        // A pull gesture hands the reload to the view model, and the spinner is then cleared by
        // the loading observer.
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.refresh()
        }

        // SetUp Chip

        ViewClicks.setOnClick(binding.firstFilterChip) {
            viewModel.onFirstFilterClick()
        }
        // The close icon clears this filter by selecting null, and it is visible only while the
        // filter is active, per updateChip.
        binding.firstFilterChip.setOnCloseIconClickListener(ClickListenerWrapper { viewModel.selectFirstFilter(null) })

        ViewClicks.setOnClick(binding.secondFilterChip) {
            viewModel.onSecondFilterClick()
        }
        binding.secondFilterChip.setOnCloseIconClickListener(ClickListenerWrapper { viewModel.selectSecondFilter(null) })

        ViewClicks.setOnClick(binding.thirdFilterChip) {
            viewModel.onThirdFilterClick()
        }
        binding.thirdFilterChip.setOnCloseIconClickListener(ClickListenerWrapper { viewModel.selectThirdFilter(null) })

        ViewClicks.setOnClick(binding.fourthFilterChip) {
            viewModel.onFourthFilterClick()
        }
        binding.fourthFilterChip.setOnCloseIconClickListener(ClickListenerWrapper { viewModel.selectFourthFilter(null) })
    }

    /**
     * Both the selected look and the close icon follow isActive, so an inactive chip shows only
     * its label and offers nothing to clear.
     */
    private fun Chip.updateChip(state: FilterViewState) {
        text = state.label()
        isSelected = state.isActive()
        isCloseIconVisible = state.isActive()
    }


}

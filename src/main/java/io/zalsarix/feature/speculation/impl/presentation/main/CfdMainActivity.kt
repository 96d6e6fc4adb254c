package io.zalsarix.feature.speculation.impl.presentation.main

import adapter.MessageAdapter
import adapter.UpdateCallback
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import base.BaseActivity
import databinding.ActivityCfdMainBinding
import di.ServiceLocator
import navigation.CfdCommandHandler
import overview.ActionDelegate
import overview.FooterDelegate
import overview.InOutDelegate
import overview.SelectableDelegate
import overview.ServiceDelegate
import overview.TickersDelegate
import profile.ProfileRouter
import resources.ActionTileResources
import service.ServiceApi
import trading.OrderCardDelegate
import trading.OrderDelegate
import trading.PositionDelegate
import trading.ShortHistoryDelegate
import ui.ClickListenerWrapper
import utils.DrawableLoader
import viewmodel.CfdMainViewModel

class CfdMainActivity : BaseActivity() {
    /**
     * Unsynchronized lazy is enough because the binding is only touched on the main thread. It is
     * first inflated by setContentView in onCreate.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityCfdMainBinding.inflate(layoutInflater)
    }

    private val viewModel: CfdMainViewModel by viewModels { CfdMainViewModel.provideFactory() }

    private val factory by lazy(LazyThreadSafetyMode.NONE) {
        CfdCommandHandler()
    }

    private val adapter = MessageAdapter()
    private val listDiffer = UpdateCallback()

    companion object Launcher {
        fun createIntent(context: Context): Intent = Intent(context, CfdMainActivity::class.java)
    }

    private fun observeViewModel() = Unit.apply {
        viewModel.errors.observe(this@CfdMainActivity, ::onError)

        viewModel.isRefreshing.observe(this@CfdMainActivity) {
            binding.swipeRefreshLayout.isRefreshing = it
        }

        viewModel.items.observe(this@CfdMainActivity) {
            adapter.setItems(it, listDiffer)
        }

        viewModel.commands.observe(this@CfdMainActivity) {
            factory.handle(this@CfdMainActivity, it)
        }
    }

    private fun setupList() = Unit.apply {
        binding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.onRefresh()
        }

        adapter.setDelegates(
            InOutDelegate(viewModel::onInOutClicked, viewModel::onGoToAccountHistoryClicked),
            ActionDelegate {
                viewModel.onActionClicked()
            },
            SelectableDelegate {
                viewModel.onItemSelected(it)
            },
            TickersDelegate(viewModel::onTickerClicked, viewModel::onEditTickerListClicked),
            PositionDelegate(viewModel::onPositionClicked),
            OrderDelegate(viewModel::onOrderClicked),
            OrderCardDelegate(viewModel::onOrderClicked),
            ShortHistoryDelegate(
                viewModel::onOpenFullHistoryClicked,
                viewModel::onShortHistoryChevronClicked,
                viewModel::onTradeClicked,
                viewModel::onHistoryOrderClicked,
                viewModel::onShortHistoryTabChanged
            ),
            ServiceDelegate(ServiceLocator.lookup(this@CfdMainActivity, ServiceApi::class.java).get()),
            FooterDelegate {
                viewModel.onFooterClicked()
            }
        )
        binding.recyclerView.adapter = adapter
        // With no item animator, list updates from setItems are applied without change animations.
        binding.recyclerView.itemAnimator = null
    }

    private fun initToolbar() {
        val context = this@CfdMainActivity
        binding.toolbar.navigationIcon = DrawableLoader.load(
            context,
            ActionTileResources.iconMenu
        )

        binding.toolbar.setNavigationOnClickListener(
            ClickListenerWrapper {
                // The router is looked up on each click rather than once at toolbar setup.
                ServiceLocator.lookup(context, ProfileRouter::class.java).get().open(context)
            }
        )
    }

    override val pageIndex: Int
        get() = 3

    /**
     * A count above zero shows the badged menu icon. Zero or a negative count restores the plain
     * icon.
     */
    override fun onUnreadCountChanged(count: Int) = Unit.apply {
        super.onUnreadCountChanged(count)
        val context = this@CfdMainActivity
        binding.toolbar.navigationIcon = if (count > 0) {
            DrawableLoader.load(
                context,
                ActionTileResources.iconMenuBadge
            )
        } else {
            DrawableLoader.load(
                context,
                ActionTileResources.iconMenu
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The content view must be set first, because the toolbar and list setup below read views
        // from this binding.
        setContentView(binding.root)

        initToolbar()
        setupList()
        // Observers attach after the delegates are registered, so the first delivered item list
        // already has delegates to render it.
        observeViewModel()
    }

    override fun onPause() {
        super.onPause()
        // The view model is told about the pause after the base class has handled it.
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }
}

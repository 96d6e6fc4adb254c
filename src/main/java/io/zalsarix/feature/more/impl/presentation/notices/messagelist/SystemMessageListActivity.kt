/*
 * Shows a list of system messages that a view model supplies, with pull-to-refresh, an empty state
 * and a detail screen that opens when an item is tapped. onCreate wires the listeners, the list
 * and the LiveData observers once, while onStart asks for a fresh load every time the screen
 * becomes visible again. Loading, error and message updates come back only through the observers,
 * which drive the refresh spinner, the base error handler and the adapter. When scrolling stops,
 * two values read from the layout manager are handed to the view model.
 */
package io.zalsarix.feature.more.impl.presentation.notices.messagelist

import adapters.MessageAdapter
import adapters.UpdateCallback
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import databinding.SystemMessageListBinding
import io.zalsarix.feature.more.impl.presentation.notices.message.SystemMessageActivity
import kotlin.LazyThreadSafetyMode
import model.SystemMessage
import noticedelegates.AlternateMessageItemDelegate
import noticedelegates.MessageItemDelegate
import noticedelegates.StaticItemDelegate
import noticelist.SystemMessageListViewModel

class SystemMessageListActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SystemMessageListActivity::class.java))
        }
    }

    /**
     * NONE skips locking; the binding is first read in onCreate, on the activity's own thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { SystemMessageListBinding.inflate(layoutInflater) }
    private val viewModel: SystemMessageListViewModel by viewModels {
        SystemMessageListViewModel.factory()
    }

    private val adapter = MessageAdapter()

    /**
     * The same callback instance goes with every submitList call.
     */
    private val selection = UpdateCallback()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupListeners()
        setupRecyclerView()
        observeViewModel()
    }

    override fun onStart() {
        super.onStart()
        // The recycler has children only when a list was already shown, so this call is skipped on
        // the first start.
        if (binding.recycler.childCount > 0)
            binding.recycler.C1(0)
        // This runs on every start, including a return from a message screen, so read state set
        // there is picked up.
        viewModel.load()
    }

    private fun observeViewModel() {
        viewModel.loading.observe(this) { setRefreshing(it) }
        viewModel.error.observe(this) { showError(it) }
        viewModel.messages.observe(this) { updateList(it) }
    }

    private fun setRefreshing(value: Boolean) {
        binding.swipeRefresh.isRefreshing = value
    }

    private fun showError(e: Throwable) {
        onError(e)
    }

    private fun updateList(messages: List<SystemMessage>) {
        adapter.submitList(messages, selection)
        // Exactly one of the list and the empty view is visible: an empty list shows only
        // emptyView.
        binding.recycler.isVisible = messages.isNotEmpty()
        binding.emptyView.isVisible = messages.isEmpty()
    }

    private fun setupRecyclerView() {
        // All three delegates are registered before the adapter is attached, and both message
        // delegates route taps to openMessage.
        adapter.addDelegate(StaticItemDelegate())
        adapter.addDelegate(MessageItemDelegate { openMessage(it) })
        adapter.addDelegate(AlternateMessageItemDelegate { openMessage(it) })

        binding.recycler.adapter = adapter
        // With no item animator, resubmitted lists redraw without change animations.
        binding.recycler.itemAnimator = null
        binding.recycler.l(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Saving only on IDLE records one position when a fling or drag ends, not one per
                // scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lm = recyclerView.layoutManager ?: return
                    val top = lm.a0()
                    // If the layout manager is not a LinearLayoutManager, the offset is 0.
                    val offset = (lm as? LinearLayoutManager)?.e2() ?: 0
                    viewModel.saveScrollPosition(top, offset)
                }
            }
        })
    }

    private fun openMessage(message: SystemMessage) {
        // The message is marked read before the detail screen starts.
        viewModel.markAsRead(message)
        SystemMessageActivity.start(this@SystemMessageListActivity, message)
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        binding.swipeRefresh.setOnRefreshListener { onRefresh() }
    }

    private fun onNavigationClick(view: View) {
        onBackPressedDispatcher.f()
    }

    private fun onRefresh() {
        // Refresh uses the same load as onStart, and the spinner is cleared through the loading
        // observer.
        viewModel.load()
    }
}

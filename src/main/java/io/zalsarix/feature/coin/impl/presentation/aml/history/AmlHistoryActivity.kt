/*
 * Shows a paged, pull-to-refresh list of mixed AML history items rendered through three delegate
 * types and driven by AmlHistoryViewModel. User gestures such as swiping, toggling rows, tapping
 * the contact request row and scrolling near the end go to the view model. Its LiveData streams
 * come back as refresh state, list items, one-off effects handed to AmlHistoryPresenter, and
 * messages. The list is refreshed in onStart, on each new intent and on swipe, and push
 * notifications are also forwarded to the view model.
 */
package io.zalsarix.feature.coin.impl.presentation.aml.history

import adapter.MessageAdapter
import adapter.UpdateCallback
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import databinding.AmlHistoryBinding
import delegate.AmlItemDelegate
import delegate.ContactRequestDelegate
import effect.AmlHistoryPresenter
import effect.AmlHistoryViewEffect
import history.AmlHistoryViewModel
import notification.PushNotification
import request.AmlRequestDelegate

class AmlHistoryActivity : BaseActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        AmlHistoryBinding.inflate(layoutInflater)
    }

    private val viewModel by viewModels<AmlHistoryViewModel>(
        factoryProducer = { AmlHistoryViewModel.factory() },
    )

    /**
     * Created with the activity and kept for its lifetime; updateItems passes each new list to
     * setItems together with callback.
     */
    private val adapter = MessageAdapter()
    private val callback = UpdateCallback()
    private val presenter by lazy(LazyThreadSafetyMode.NONE) { AmlHistoryPresenter() }

    private fun observeState() {
        viewModel.getErrorObserver().observe(this, ::onError)
        viewModel.getInProgressObserver().observe(this) { renderRefresh(it) }
        viewModel.getItemsObserver().observe(this) { updateItems(it) }
        viewModel.getViewEffectObserver().observe(this) { handleAction(it) }
        viewModel.getItemsSelectedObserver().observe(this) { handleResult(it) }
    }

    private fun renderRefresh(isLoading: Boolean) {
        binding.swipeRefreshLayout.isRefreshing = isLoading
    }

    private fun updateItems(items: List<Any>) {
        adapter.setItems(items, callback)
    }

    private fun handleAction(action: AmlHistoryViewEffect) {
        presenter.handle(this, action)
    }

    private fun handleResult(result: Int?) {
        showMessage(result)
    }

    override fun onPushNotification(notification: PushNotification) {
        // The base class handles the notification first, and the view model then gets the same
        // notification.
        super.onPushNotification(notification)
        viewModel.handleNotification(notification)
    }

    private fun setupList() {
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.swipeRefreshLayout.setOnRefreshListener { viewModel.refresh() }
        adapter.addDelegates(
            ContactRequestDelegate { viewModel.onRequestClicked() },
            AmlRequestDelegate(),
            AmlItemDelegate { message, checked -> viewModel.onItemToggled(message, checked) }
        )
        binding.recyclerView.setAdapter(adapter)
        // With no item animator, changes from setItems are applied without animation.
        binding.recyclerView.setItemAnimator(null)
        binding.recyclerView.l(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Paging is checked only when scrolling settles, not on every scroll frame,
                    // and only for a LinearLayoutManager; other layout managers never trigger
                    // loadMore.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        recyclerView.layoutManager?.let { layoutManager ->
                            if (layoutManager is LinearLayoutManager) {
                                val lastPosition = layoutManager.e2()
                                // Request the next page once the list is scrolled close to its end.
                                if (lastPosition + 10 >= layoutManager.a0()) {
                                    // With e2() at 35 and a0() at 45, 35 + 10 >= 45 calls
                                    // loadMore, while at 34 it does not. Every idle event near the
                                    // end calls it again.
                                    viewModel.loadMore()
                                }
                            }
                        }
                    }
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupList()
        observeState()
    }

    override fun onStart() {
        super.onStart()
        // Reloads the list each time the activity becomes visible again, not only when it is first
        // created.
        viewModel.refresh()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent reuses this instance, so the list is reloaded here rather than left showing
        // older items.
        viewModel.refresh()
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AmlHistoryActivity::class.java)
            context.startActivity(intent)
        }
    }
}

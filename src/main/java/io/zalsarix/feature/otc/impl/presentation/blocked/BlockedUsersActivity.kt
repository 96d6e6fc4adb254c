/*
 * Lists blocked users with an unblock action on each row, and shows an empty view in place of the
 * list when there are none. The view model loads the list when the screen is created and again on
 * pull-to-refresh. Its live data drive the refresh spinner, error reporting and the rendered rows.
 * Unblocking a row sends that row's id back to the view model.
 */
package io.zalsarix.feature.otc.impl.presentation.blocked

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import base.BaseActivity
import databinding.ActivityBlockedUsersBinding
import extensions.TextValues
import rendering.ContactItem
import rendering.MessageAdapter
import rendering.UpdateCallback

internal class BlockedUsersActivity : BaseActivity() {

    companion object Launcher {
        fun start(
            context: Context
        ) {
            Intent(context, BlockedUsersActivity::class.java).also { intent ->
                context.startActivity(intent)
            }
        }
    }

    private val viewModel by viewModels<BlockedUsersViewModel> { BlockedUsersViewModel.factory() }
    /**
     * The adapter is created with the activity, and the renderer is passed in on every item
     * update.
     */
    private val adapter = MessageAdapter()
    private val renderer = UpdateCallback()
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityBlockedUsersBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupToolbar()
        setupList()
        observeViewModel()
        viewModel.load()
    }

    /**
     * The list and the empty view are mutually exclusive. An empty list hides the recycler and
     * shows the empty view, while one or more items do the reverse.
     */
    private fun renderModels(rendererModels: List<ContactItem>) {
        adapter.setItems(rendererModels, renderer)
        binding.recyclerView.visibility = if (rendererModels.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.emptyView.visibility = if (rendererModels.isNotEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun observeViewModel() {
        viewModel.loading().observe(this) {
            showRefreshing(it)
        }
        viewModel.errors().observe(this, this::onError)
        viewModel.items().observe(this) {
            renderModels(it)
        }
    }

    private fun setupList() {
        // The row renderer must be registered before items arrive. Its callback unblocks by the
        // clicked item's id.
        adapter.addRenderer(BlockedUserRenderer {
            viewModel.unblock(it.id)
        })
        binding.recyclerView.run {
            // The qualified reference is needed because inside run the name adapter means the
            // RecyclerView's own property.
            adapter = this@BlockedUsersActivity.adapter
            TextValues.applyDefaultStyle(this)
        }
    }

    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // Pull-to-refresh reloads the list, and the spinner then follows the loading live data.
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.load()
        }
    }

    private fun showRefreshing(isVisible: Boolean) {
        binding.swipeRefresh.isRefreshing = isVisible
    }
}

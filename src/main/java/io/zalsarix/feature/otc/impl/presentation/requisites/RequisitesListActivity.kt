/*
 * A screen that lists requisites from RequisitesViewModel, with pull-to-refresh, an empty-state
 * view and a button that opens ChooseBankActivity. onCreate sets the content view, wires the
 * listeners, registers the adapter delegates and then observes LiveData for the refresh flag,
 * errors and items. onStart asks for a refresh every time the screen becomes visible. A tapped row
 * opens through RequisitesNavigator, and the chosen id returns through onRequisiteSelected, which
 * passes it to the view model.
 */
package io.zalsarix.feature.otc.impl.presentation.requisites

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isGone
import androidx.core.view.isVisible
import base.BaseActivity
import databinding.RequisitesListBinding
import delegateadapter.ContactItem
import delegateadapter.MessageAdapter
import delegateadapter.UpdateCallback
import io.zalsarix.feature.otc.impl.presentation.requisitesbanks.ChooseBankActivity
import recyclerutils.addDividers
import requisitesviewmodel.RequisitesNavigator
import requisitesviewmodel.RequisitesViewModel
import viewclicks.onClick

class RequisitesListActivity : BaseActivity(), RequisitesNavigator.Callback {

    companion object Launcher {

        fun start(context: Context) {
            context.startActivity(Intent(context, RequisitesListActivity::class.java))
        }
    }

    private val adapter = MessageAdapter()
    private val viewTypeRegistry = UpdateCallback()

    /**
     * Unsynchronized lazy is enough here because the binding is touched only from Activity
     * callbacks on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        RequisitesListBinding.inflate(layoutInflater)
    }

    private val viewModel by viewModels<RequisitesViewModel> { RequisitesViewModel.factory() }

    private fun showModels(models: List<ContactItem>) {
        adapter.submit(models, viewTypeRegistry)
        // The list and the empty view are toggled opposite ways, so an empty list hides the
        // recycler view and shows emptyView.
        binding.recyclerView.isVisible = models.isNotEmpty()
        binding.emptyView.isGone = models.isNotEmpty()
    }

    private fun observeViewModel() {
        // Observers are bound to this Activity's lifecycle, so updates arrive only while it is
        // started and stop at destroy.
        viewModel.refreshing().observe(this, ::setRefreshing)
        viewModel.errors().observe(this, ::onError)
        viewModel.requisites().observe(this) { items ->
            showModels(items)
        }
    }

    private fun setupList() {
        adapter.register(RequisiteClickListener {
            RequisitesNavigator.openRequisite(this, it.id)
        })
        adapter.register(PlaceholderItem())
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addDividers()
    }

    private fun setupListeners() {
        with(binding) {
            toolbar.setNavigationOnClickListener {
                // Back goes through the dispatcher so that any registered back callbacks run
                // before the Activity finishes.
                onBackPressedDispatcher.onBackPressed()
            }
            swipeRefresh.setOnRefreshListener {
                viewModel.refresh()
            }
            chooseBankButton.onClick {
                ChooseBankActivity.start(this@RequisitesListActivity)
            }
        }
    }

    private fun setRefreshing(isVisible: Boolean) {
        binding.swipeRefresh.isRefreshing = isVisible
    }

    override fun onRequisiteSelected(requisiteId: String) {
        viewModel.select(requisiteId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupListeners()
        // The delegates are registered before observeViewModel, so the adapter can render the
        // first list it receives.
        setupList()
        observeViewModel()
    }

    override fun onStart() {
        super.onStart()
        // Running this on every start reloads the list after returning from ChooseBankActivity or
        // another screen.
        viewModel.refresh()
    }
}

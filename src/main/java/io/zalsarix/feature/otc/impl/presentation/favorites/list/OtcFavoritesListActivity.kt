/*
 * Shows the favorite OTC users supplied by the activity's view model as a list, with
 * pull-to-refresh and an empty state. onCreate sets the layout and then wires item clicks, views
 * and observers. From then on, the view model's favoriteUsers, isRefreshing and errors streams
 * drive the list, the spinner and error handling. A reload is requested on every onStart and on
 * each swipe, so the list is fetched again whenever the screen becomes visible. Tapping a row
 * opens FavoriteUserActivity for that user.
 */
package io.zalsarix.feature.otc.impl.presentation.favorites.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import io.zalsarix.feature.otc.impl.presentation.favorites.user.FavoriteUserActivity
import kt.PaymentSystem
import l40.BaseActivity
import lt.FavoritesListDecoration
import lt.OtcUserClickListener
import sr.ActivityOtcFavoritesListBinding
import ts.OtcUser
import z30.MessageAdapter
import z30.UpdateCallback

class OtcFavoritesListActivity : BaseActivity() {
    /**
     * Inflated on first access, which is setContentView in onCreate; every later access reuses the
     * same view tree.
     */
    private val binding by lazy { ActivityOtcFavoritesListBinding.inflate(layoutInflater) }
    /**
     * Scoped to this activity through viewModels, so the same instance survives configuration
     * changes.
     */
    private val viewModel: PaymentSystem by viewModels { PaymentSystem.factory() }

    private val adapter = MessageAdapter()
    /**
     * One callback instance is passed to every setItems call.
     */
    private val listCallback = UpdateCallback()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupAdapterClicks()
        setupViews()
        observeViewModel()
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, including the return from FavoriteUserActivity, so changes made
        // there show up in the list.
        viewModel.refresh()
    }

    private fun setupAdapterClicks(){
        adapter.setOnItemClickListener(OtcUserClickListener {
            FavoriteUserActivity.start(this, it)
        })
    }

    private fun observeViewModel() {
        // Observing with this activity as owner means updates arrive only while it is started.
        viewModel.favoriteUsers.observe(this) { renderList(it) }
        viewModel.isRefreshing.observe(this) { renderRefreshing(it) }
        viewModel.errors.observe(this, ::onError)
    }

    private fun renderList(list: List<OtcUser>) {
        adapter.setItems(list, listCallback)
        // The two views are toggled in opposite ways: an empty list shows emptyView and hides the
        // RecyclerView, and one or more users do the reverse.
        binding.emptyView.isVisible = list.isEmpty()
        binding.recyclerView.isVisible = list.isNotEmpty()
    }

    private fun renderRefreshing(isRefreshing: Boolean) {
        binding.swipeRefreshLayout.isRefreshing = isRefreshing
    }

    private fun setupViews(){
        binding.toolbar.setNavigationOnClickListener(::onNavigateBackClick)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.h(FavoritesListDecoration(this))
        binding.swipeRefreshLayout.setOnRefreshListener(::onRefresh)
    }

    private fun onNavigateBackClick(view: View){
        onBackPressedDispatcher.f()
    }

    private fun onRefresh(){
        // Triggers the same refresh as onStart; the spinner is stopped only when isRefreshing
        // emits false.
        viewModel.refresh()
    }

    companion object{

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, OtcFavoritesListActivity::class.java))
        }
    }
}

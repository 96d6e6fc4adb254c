/*
 * Shows a paged list of reviews fed by the PaymentSystem view model and asks it for more as the
 * user scrolls. onCreate wires the toolbar, the list and the LiveData observers, and onStart then
 * calls refresh each time the screen becomes visible, as does the swipe-to-refresh gesture. Review
 * lists, the total count, the loading flag and errors flow from the view model into the views,
 * while the scroll listener and the refresh gesture send requests back to it.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.reviewlist

import adapter.ContactItem
import adapter.MessageAdapter
import adapter.UpdateCallback
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import databinding.ReviewListBinding
import resources.StringIds
import reviewitem.ReviewListDecoration
import reviews.PaymentSystem
import viewutil.TextValues

class ReviewListActivity : BaseActivity() {

    private val viewModel: PaymentSystem by viewModels { PaymentSystem.factory() }

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ReviewListBinding.inflate(layoutInflater)
    }

    private val adapter = MessageAdapter()
    /**
     * Passed with each new list to the adapter's setItems and reused across every update.
     */
    private val listDiffer = UpdateCallback()

    companion object {
        @JvmStatic
        fun start(context: Context, userId: String) {
            val intent = Intent(context, ReviewListActivity::class.java)
            intent.putExtra("EXTRA_OTC_USER_ID", userId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupToolbar()
        setupRecyclerView()
        observeViewModel()
    }

    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // Shows a count of zero until the view model publishes the real total through
        // reviewsCount.
        binding.reviewsCountText.text =
            getString(StringIds.reviews_count, 0)

        binding.swipeRefresh.setOnRefreshListener {
            viewModel.refresh()
        }
    }

    private fun setupRecyclerView() {
        adapter.addDelegate(ReviewListDecoration())
        binding.reviewsRecycler.setAdapter(adapter)
        TextValues.setupRecycler(binding.reviewsRecycler)

        binding.reviewsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The check runs only when scrolling comes to rest, so a fling is checked once
                // when it settles rather than during the motion.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager != null) {
                        val totalItemCount = layoutManager.a0()
                        // Any layout manager other than LinearLayoutManager gives 0 here, so the
                        // load below can then fire only while the list holds at most ten items.
                        val lastVisible = if (layoutManager is LinearLayoutManager) {
                            layoutManager.e2()
                        } else 0

                        // Request the next page once the list is scrolled close to its end
                        val visibleThreshold = 10
                        // For example, with 50 items and lastVisible at 40 the sum is 50 and a
                        // page is requested, while at 39 the sum is 49 and nothing happens;
                        // canLoadMore lets the view model decline when there is nothing left.
                        if (lastVisible + visibleThreshold >= totalItemCount && viewModel.canLoadMore()) {
                            viewModel.loadMore()
                        }
                    }
                }
            }
        })
    }

    private fun observeViewModel() {
        viewModel.reviews.observe(this) { reviews ->
            submitReviews(reviews)
        }

        viewModel.reviewsCount.observe(this) { count ->
            setReviewsCount(count)
        }

        viewModel.loading.observe(this) { isLoading ->
            setLoading(isLoading)
        }

        viewModel.error.observe(this) { error ->
            onError(error)
        }
    }

    private fun setLoading(isLoading: Boolean) {
        // The loading flag drives the swipe spinner directly, so it also clears the spinner after
        // a pull-to-refresh finishes.
        binding.swipeRefresh.isRefreshing = isLoading
    }

    private fun setReviewsCount(count: Int) {
        binding.reviewsCountText.text = getString(StringIds.reviews_count, count)
    }

    override fun onStart() {
        super.onStart()
        // Runs after onCreate has attached the observers, so the results of this refresh reach
        // them.
        viewModel.refresh()
    }

    private fun submitReviews(reviews: List<ContactItem>) {
        adapter.setItems(reviews, listDiffer)
    }
}

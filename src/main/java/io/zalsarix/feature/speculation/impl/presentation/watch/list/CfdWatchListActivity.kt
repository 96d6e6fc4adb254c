/*
 * Shows a searchable watch list and keeps the view model in step with the screen. Queries from the
 * adapter's item listener go to viewModel.search. Every edit in the search field goes to
 * viewModel.filter. Each watchList emission reaches the adapter through the shared diff callback.
 * onResume and onPause are passed to the view model as resume and pause.
 */
package io.zalsarix.feature.speculation.impl.presentation.watch.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import cy.R
import d00.PaymentSystem
import f00.ItemListener
import f00.SearchQueryListener
import hy.CfdWatchListBinding
import l40.BaseActivity
import z30.MessageAdapter
import z30.UpdateCallback

internal class CfdWatchListActivity : BaseActivity() {

    /**
     * Built without locking, because it is first used on the main thread when onCreate calls
     * setContentView.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        CfdWatchListBinding.inflate(layoutInflater)
    }

    private val viewModel: PaymentSystem by viewModels { PaymentSystem.factory() }

    private val listAdapter = MessageAdapter()
    private val diffCallback = UpdateCallback()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
        observeViewModel()
    }

    private fun setupViews() {
        listAdapter.setup(
            ItemListener { query -> viewModel.search(query) },
            SearchQueryListener()
        )

        binding.recyclerView.adapter = listAdapter
        // With no item animator, list changes from each filter keystroke are applied without
        // animation.
        binding.recyclerView.itemAnimator = null

        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.searchLayout.setHint(R.string.search_hint)

        binding.searchEditText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes an empty string, so clearing the field sends "" to
                // filter rather than null.
                viewModel.filter(filter = s?.toString().orEmpty())
            }
        })

    }

    private fun observeViewModel() {
        viewModel.watchList.observe(this) { list ->
            submitList(list)
        }
    }

    private fun submitList(result: List<Any>) {
        // The same diffCallback instance is reused for every submitted list.
        listAdapter.submitList(result, diffCallback)
    }

    override fun onResume() {
        super.onResume()
        viewModel.resume()
    }

    override fun onPause() {
        super.onPause()
        // Paired with resume in onResume, so the view model is only told the screen is active
        // while it is in the foreground.
        viewModel.pause()
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, CfdWatchListActivity::class.java))
        }
    }
}

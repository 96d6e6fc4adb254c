/*
 * Shows the payment systems from the activity-scoped OffersViewModel in a swipe-to-refresh list
 * and forwards row taps and help taps to the host through PaymentSystemListener. The binding lives
 * from onCreateView to onDestroyView, and the listener from onAttach to onDetach. Observers use
 * viewLifecycleOwner, so their callbacks, which dereference the binding, stop once the view is
 * destroyed. Pulling to refresh asks the view model to reload, and its loading flag drives the
 * spinner.
 */
package io.zalsarix.feature.otc.impl.presentation.offers.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import l40.BaseFragment
import p40.applyListStyle
import sr.PaymentSystemListBinding
import ts.PaymentSystem
import xt.OffersViewModel
import z30.MessageAdapter
import z30.UpdateCallback
import zt.PaymentSystemDelegate

internal class PaymentSystemListFragment : BaseFragment() {

    interface PaymentSystemListener {

        fun onPaymentSystemSelected(paymentSystem: PaymentSystem)

        fun onHelpClicked()
    }

    private val listAdapter = MessageAdapter()
    private val delegateAdapter = UpdateCallback()
    private val viewModel by activityViewModels<OffersViewModel>()

    private var listener: PaymentSystemListener? = null

    private var binding: PaymentSystemListBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        binding = PaymentSystemListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host does not implement the listener, since every click handler
        // later dereferences it with !!.
        if (context !is PaymentSystemListener) {
            throw IllegalStateException("Object must implements required interfaces")
        }
        listener = context
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not hold on to the old view hierarchy while it has no view.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupRecyclerView()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.loading().observe(viewLifecycleOwner) { isRefreshing ->
            binding!!.swipeRefreshLayout.isRefreshing = isRefreshing
        }

        // Each emitted list replaces the adapter's items, and delegateAdapter is passed along with
        // the items.
        viewModel.paymentSystems().observe(viewLifecycleOwner) { list ->
            listAdapter.setItems(list, delegateAdapter)
        }
    }

    private fun initViews() {
        binding!!.swipeRefreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }

        binding!!.helpButton.setOnClickListener {
            listener!!.onHelpClicked()
        }
    }

    private fun setupRecyclerView() {
        // A row tap hands only the payment system to the host, and the position argument is
        // ignored.
        listAdapter.addDelegate(
            PaymentSystemDelegate { paymentSystem, position ->
                listener!!.onPaymentSystemSelected(paymentSystem)
            }
        )

        binding!!.recyclerView.h(ListDividerDecoration(requireContext()))
        binding!!.recyclerView.adapter = listAdapter
        binding!!.recyclerView.applyListStyle()
    }
}

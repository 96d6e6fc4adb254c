/*
 * Shows the payment methods from an OffersViewModel scoped to the host activity. The loading flag
 * drives the swipe-refresh spinner, and the offer list is diffed into a RendererAdapter. A pull to
 * refresh asks the ViewModel to reload. A tapped row or the banks-info view is reported to the
 * host, which must implement PaymentSystemSelectionListener.
 */
package io.totalcoin.feature.otc.impl.presentation.offers.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import io.totalcoin.feature.otc.impl.binding.FragmentChoosePaymentSystemBinding;
import io.totalcoin.feature.otc.impl.presentation.offers.view.paymentsystem.PaymentSystemAdapter;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.ui.adapter.RenderableItemDiffCallback;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.lib.core.ui.dialog.BaseFragment;
import io.totalcoin.lib.core.ui.util.ViewUtils;

import java.util.List;

public class PaymentSystemListFragment extends BaseFragment {

    private OffersViewModel viewModel;
    private RendererAdapter adapter;
    private RenderableItemDiffCallback itemMapper;

    private FragmentChoosePaymentSystemBinding binding;
    private PaymentSystemSelectionListener listener;

    /**
     * The host activity implements this; onAttach rejects any other host.
     */
    public interface PaymentSystemSelectionListener {
        void onAddPaymentSystem();
        void onPaymentSystemChosen(OtcPaymentMethod paymentSystem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = FragmentChoosePaymentSystemBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListeners();
        setupRecycler();
        // Observing comes last, because LiveData that already holds a value may deliver it at
        // once, and showPaymentSystems needs the adapter.
        observeViewModel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with IllegalStateException when the host does not implement the listener.
        if (!(context instanceof PaymentSystemSelectionListener)) {
            throw new IllegalStateException("Object must implements required interfaces");
        }

        listener = (PaymentSystemSelectionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment no longer holds the activity.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding belongs to the view, so it is released with it; binding-based code is usable
        // only between onCreateView and here.
        binding = null;
    }

    @Override
    protected void onFragmentAttached() {
        // Scoping to the activity means anything in that activity that asks for OffersViewModel
        // the same way gets this same instance.
        viewModel = ViewModelProviders.of(requireActivity()).get(OffersViewModel.class);
    }

    private void setupListeners() {
        binding.swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        binding.otcBanksInfo.setOnClickListener(this::onAddPaymentSystemClick);
    }

    private void onRefresh() {
        // The spinner is not stopped here; it follows the ViewModel's loading value.
        viewModel.loadOffers();
    }

    private void onAddPaymentSystemClick(View view) {
        listener.onAddPaymentSystem();
    }

    private void setupRecycler() {
        itemMapper = new RenderableItemDiffCallback();

        adapter = new RendererAdapter();
        adapter.registerRenderer(new PaymentSystemAdapter(requireContext(),
                PaymentSystemAdapter.PaymentSystemItem.layoutId,
                this::onPaymentSystemSelected));

        binding.otcPaymentSystemsRecyclerView.addItemDecoration(new PaymentSystemDividerDecoration(requireContext()));
        binding.otcPaymentSystemsRecyclerView.setAdapter(adapter);

        // Item animations are turned off for this list.
        ViewUtils.disableItemAnimations(binding.otcPaymentSystemsRecyclerView);
    }

    private void onPaymentSystemSelected(OtcPaymentMethod paymentSystem, int adapterPosition) {
        // The adapter position is not used; only the chosen method is passed on.
        listener.onPaymentSystemChosen(paymentSystem);
    }

    private void setRefreshing(Boolean refreshing) {
        binding.swipeRefreshLayout.setRefreshing(refreshing);
    }

    private void observeViewModel() {
        // Observers use the view lifecycle, so they stop at onDestroyView, before the binding is
        // cleared.
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::setRefreshing);
        viewModel.getOffers().observe(getViewLifecycleOwner(), this::showPaymentSystems);
    }

    private void showPaymentSystems(List items) {
        // The diff callback lets the adapter update only the rows that changed.
        adapter.setItemsWithDiff(items, itemMapper);
    }
}

/*
 * Shows one list of OTC advertisements, either buy or sell, chosen by the type string passed to
 * newInstance and kept in the fragment arguments. The view model comes from the hosting activity,
 * so every fragment in that activity shares one instance. This fragment observes only the buy or
 * sell LiveData that matches its type, plus the shared in-progress flag. A pull to refresh asks
 * the view model to fetch again, and the result comes back through showOffers into the adapter.
 * Row callbacks go to the view model for the active toggle, to a delete dialog, or to the offer
 * editor.
 */
package io.totalcoin.feature.otc.impl.presentation.advertisements.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.lifecycle.ViewModelProviders;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.FragmentAdvertisementsBinding;
import io.totalcoin.feature.otc.impl.presentation.advertisements.AdvertisementsViewModel;
import io.totalcoin.feature.otc.impl.presentation.advertisements.adapter.AdvertisementAdapter;
import io.totalcoin.feature.otc.impl.presentation.advertisements.contract.DeleteAdvertisementDialog;
import io.totalcoin.feature.otc.impl.presentation.offers.view.OtcCreateOfferActivity;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.ui.dialog.BaseFragment;
import io.totalcoin.lib.core.ui.listener.CheckedChangeCallback;
import io.totalcoin.lib.core.ui.listener.DebouncedItemClickListener;
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.ui.util.ViewAnimations;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.List;

/**
 * Advertisement list handling
 */
public class AdvertisementsFragment extends BaseFragment {

    /**
     * The type must be non-null. readArguments reads it back under the same key, so the two keys
     * must stay identical.
     */
    public static AdvertisementsFragment newInstance(String advType) {
        AdvertisementsFragment fragment = new AdvertisementsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_OTC_ADV_TYPE", ObjectUtils.requireNonNull(advType));
        fragment.setArguments(bundle);
        return fragment;
    }

    private String advType;

    private FragmentAdvertisementsBinding binding;
    private AdvertisementsViewModel viewModel;
    private AdvertisementAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAdvertisementsBinding.inflate(inflater, container, false);
        // The view model is scoped to the activity rather than the fragment, so a buy fragment and
        // a sell fragment in the same activity get the same view model instance and the same
        // in-progress flag.
        viewModel = ViewModelProviders.of(requireActivity()).get(AdvertisementsViewModel.class);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // readArguments must run before observeViewModel, which branches on advType.
        // setupRecyclerView must create the adapter before showOffers can receive a list.
        readArguments();
        setupListeners();
        setupRecyclerView();
        observeViewModel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Observers are tied to getViewLifecycleOwner, so LiveData stops delivering to them once
        // the view is destroyed and the binding is released here.
        binding = null;
    }

    private void readArguments() {
        advType = BundleUtils.getRequiredString(getArguments(), "EXTRA_OTC_ADV_TYPE");
    }

    private void setupListeners() {
        binding.swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        ViewHelper.setDrawableTop(binding.noAdsTextView, R.drawable.ic_no_ads_vector, R.color.inactive_icon);
    }

    private void onRefresh() {
        viewModel.fetchAdvertisements(true);
    }

    private void setupRecyclerView() {
        // The list starts hidden, and showOffers makes it visible only when a non-empty list
        // arrives.
        binding.advertisementsRecyclerView.setVisibility(View.GONE);
        adapter = new AdvertisementAdapter(
                new ActiveToggleListener(),
                new OfferItemClickListener(),
                new CreateOfferClickListener()
        );
        binding.advertisementsRecyclerView.setNestedScrollingEnabled(false);
        binding.advertisementsRecyclerView.setAdapter(adapter);
    }

    private void showRefreshing(Boolean isRefreshing) {
        binding.swipeRefreshLayout.setRefreshing(isRefreshing);
    }

    private void observeViewModel() {
        viewModel.getRequestInProgressLiveData().observe(getViewLifecycleOwner(), this::showRefreshing);
        // The match is exact and case-sensitive, so any other value, "buy" included, shows the
        // sell advertisements.
        if (advType.equals("BUY"))
            viewModel.getBuyAdvertisementsLiveData().observe(getViewLifecycleOwner(), this::showOffers);
        else viewModel.getSellAdvertisementsLiveData().observe(getViewLifecycleOwner(), this::showOffers);
    }

    private void showEmptyState(boolean show) {
        binding.noAdsTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.advertisementsRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void showOffers(List<OtcBankPaymentSystem> list) {
        adapter.setAdvertisements(list);
        // An empty list shows the no-ads text and hides the list. A non-empty list makes the list
        // visible and then runs ViewAnimations.show on it.
        showEmptyState(list.isEmpty());
        if (!list.isEmpty()) ViewAnimations.show(binding.advertisementsRecyclerView);
    }

    /**
     * A tap on an item opens DeleteAdvertisementDialog for that advertisement's id.
     */
    private class OfferItemClickListener extends DebouncedItemClickListener<OtcBankPaymentSystem> {

        @Override
        public void onItemClickDebounced(OtcBankPaymentSystem item, int position) {
            DeleteAdvertisementDialog.show(requireActivity(), item.getId());
        }
    }

    /**
     * Passes the tapped advertisement to OtcCreateOfferActivity.startEditing.
     */
    private class CreateOfferClickListener extends DebouncedItemClickListener<OtcBankPaymentSystem> {

        @Override
        public void onItemClickDebounced(OtcBankPaymentSystem item, int position) {
            OtcCreateOfferActivity.startEditing(requireContext(), item);
        }
    }

    /**
     * Sends the switch's new checked state for the advertisement's id straight to the view model.
     * The fragment does not change the adapter's list itself.
     */
    private class ActiveToggleListener implements CheckedChangeCallback<OtcBankPaymentSystem> {
        @Override
        public void onCheckedChanged(OtcBankPaymentSystem item, CompoundButton buttonView, boolean isChecked) {
            viewModel.setAdvertisementStatus(item.getId(), isChecked);
        }
    }
}

/*
 * Shows a dialog listing the enabled currencies, with the host model's current one marked, and
 * applies the one tapped. onAttach pulls schedulers, repository and tracker from features;
 * onCreateDialog builds the view and starts loadCurrencies, whose stream filters and marks the
 * list and posts it to the adapter on the main thread. A tap updates the host model, the
 * repository's quote currency and analytics, then dismisses. The subscription ends in
 * onDestroyView and the dependencies are dropped in onDetach.
 */
package io.totalcoin.feature.currency.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.currency.impl.R;
import io.totalcoin.feature.currency.di.api.CurrencyDialogComponent;
import io.totalcoin.feature.currency.tracking.ConversionTracker;
import io.totalcoin.feature.currency.ui.CurrencyAdapter;
import io.totalcoin.feature.more.routing.MoreRouterProvider;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.ui.listener.DebouncedItemClickListener;
import io.totalcoin.lib.core.ui.view.ModelView;

import java.util.ArrayList;
import java.util.List;

public class CurrencyDialogFragment extends DialogFragment {

    public static final String TAG = CurrencyDialogFragment.class.getSimpleName();

    private RecyclerView recyclerView;

    private Button cancelButton;
    private Button addCurrencyButton;

    private ModelView host;

    private CurrencyAdapter adapter;
    protected UserApi2 currencyRepository;
    protected SchedulerProvider schedulers;

    protected Disposable disposable;

    private ConversionTracker conversionTracker;

    public static void show(FragmentActivity activity) {
        // Looks up by TAG, so a call while the dialog is already added opens no second copy.
        CurrencyDialogFragment dialog = (CurrencyDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (dialog == null) {
            new CurrencyDialogFragment().show(activity.getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity must implement ModelView, or this cast throws ClassCastException.
        host = (ModelView) activity;

        schedulers = FeatureProvider.getFeature(activity, AppComponent.class).getStorage();
        currencyRepository = FeatureProvider.getFeature(activity, CoinRepository.class).getCoinSocket();
        // The launcher feature is fetched as DialogLauncherProvider and checked against
        // CurrencyDialogComponent, whose tracker() gives the conversion tracker.
        conversionTracker = FeatureProvider.getFeatureChecked(activity, DialogLauncherProvider.class, CurrencyDialogComponent.class).tracker();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = View.inflate(requireContext(), R.layout.dialog_currency, null);

        recyclerView = rootView.findViewById(R.id.recycler_view);

        cancelButton = rootView.findViewById(R.id.cancel_button);
        addCurrencyButton = rootView.findViewById(R.id.add_currency_button);

        // The adapter must exist before bindListeners, because the load it starts ends in
        // showCurrencies writing to the adapter.
        setupRecycler();

        bindListeners();

        AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.Totalcoin_Dialog)
                .setView(rootView)
                .create();

        // A touch outside does nothing, leaving the cancel button, a row tap or the back press to
        // close it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Ends the currency stream with the view, so no later list reaches an adapter whose views
        // are gone.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        host = null;
        schedulers = null;
        currencyRepository = null;
        conversionTracker = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 16 the listeners are rebound, which also starts a fresh load of the
        // currencies.
        if (requestCode == 16) {
            bindListeners();
        }
    }

    private void setupRecycler() {
        adapter = new CurrencyAdapter(new CurrencySelectListener());
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this::onCancelClick);
        addCurrencyButton.setOnClickListener(this::onAddCurrencyClick);

        loadCurrencies(host);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onAddCurrencyClick(View view) {
        // A currency added there reaches the list through the currencies flow loadCurrencies follows.
        FeatureProvider.getFeature(requireContext(), MoreRouterProvider.class).getRouter().openAddCurrency(requireContext());
    }

    /**
     * Loads the enabled currencies asynchronously and marks the selected one.
     *
     * @param host model view holding the selected currency
     */
    protected void loadCurrencies(ModelView host) {
        // Disposing the previous subscription keeps only one stream feeding the adapter when this
        // runs again.
        if (disposable != null) {
            disposable.dispose();
        }
        // Filtering and marking run on the io scheduler and showCurrencies on the main thread;
        // each list the flow emits rebuilds and redisplays the whole list.
        disposable = currencyRepository.getCurrenciesFlow()
                .map(CurrencyDialogFragment::mapCurrencies)
                .map(currencies -> markSelected(host, currencies))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(this::showCurrencies);
    }

    private static List mapCurrencies(List list) throws Exception {
        // Keeps only currencies whose isEnabled is true; markSelected then reuses that flag with
        // another meaning.
        return CollectionUtils.filter(list, PreferenceCurrency::isEnabled);
    }

    /**
     * Reuses the enabled flag as selected: each item is copied and enabled only if its code equals
     * the host model's currency, ignoring case. For example, with selection "usd" and list [USD,
     * EUR], the result has USD enabled and EUR not. If the selected code is null, equalsIgnoreCase
     * returns false for all, so nothing is marked.
     */
    private static List markSelected(ModelView host, List list) throws Exception {
        String selectedCurrencyCode = host.getModel().getCurrency();

        List<PreferenceCurrency> markedList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PreferenceCurrency currency = ((PreferenceCurrency) list.get(i)).copy();
            currency.setEnabled(currency.getCode().equalsIgnoreCase(selectedCurrencyCode));

            markedList.add(currency);
        }

        return markedList;
    }

    protected void showCurrencies(List<PreferenceCurrency> currencies) {
        adapter.setCurrencies(currencies);
    }

    /**
     * The model is updated before refresh so the redraw shows the new code; the repository and
     * analytics are told afterwards.
     */
    protected void selectCurrency(ModelView host, String currencyCode) {
        host.getModel().setCurrency(currencyCode);
        host.refresh();

        currencyRepository.setQuoteCurrency(currencyCode);

        conversionTracker.trackCurrencyChange();
    }

    private class CurrencySelectListener extends DebouncedItemClickListener<String> {

        @Override
        public void onItemClickDebounced(String item, int position) {
            // Selection runs before dismiss, while host and the other fields are still set;
            // onDetach clears them later.
            selectCurrency(host, item);

            CurrencyDialogFragment.this.dismiss();
        }
    }
}

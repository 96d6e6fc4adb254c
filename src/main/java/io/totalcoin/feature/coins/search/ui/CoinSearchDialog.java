package io.totalcoin.feature.coins.search.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.totalcoin.feature.currency.ui.dialog.CurrencyDialogFragment;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.ui.view.ModelView;
import io.totalcoin.lib.core.utils.predicate.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * The OTC fiat picker (DialogLauncher.hide, the OTC screens' currency menu): the enabled currencies
 * and the current OTC fiat; the pick becomes the OTC fiat (preferences' otcCurrency, setBaseCurrency).
 */
public class CoinSearchDialog extends CurrencyDialogFragment{

    /**
     * A new dialog is created only when none is found under TAG, so repeated calls leave a single
     * instance on screen. Hides CurrencyDialogFragment.show, so DialogLauncherImpl's
     * CoinSearchDialog.show(activity) opens this dialog (this was named show2, which nothing called).
     */
    public static void show(FragmentActivity activity){
        FragmentManager manager = activity.getSupportFragmentManager();
        CoinSearchDialog fragment = (CoinSearchDialog) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new CoinSearchDialog();
            fragment.show(manager, TAG);
        }
    }

    @Override
    protected void loadCurrencies(ModelView viewModel) {
        // The code is read once, before loading starts, so later edits to the model do not change
        // this load.
        final String code = viewModel.getModel().getOtcCurrency();
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = currencyRepository.getCurrenciesFlow()
                .map(currencies -> filterCoins(code, currencies))
                .map(currencies -> markSelected(code, currencies))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(this::showCurrencies);
    }

    private static boolean matchesQuery(String query, PreferenceCurrency currency) {
        // A currency passes if it is enabled or its code equals the query ignoring case, so the
        // current code stays listed even when disabled.
        return currency.isEnabled() || currency.getCode().equalsIgnoreCase(query);
    }

    private static List filterCoins(final String query, final List dataSource) throws Exception {
        final Predicate<PreferenceCurrency> predicate = currency -> matchesQuery(query, currency);
        return CollectionUtils.filter(dataSource, predicate);
    }

    // copies each currency and enables only the one matching the given code
    private static List markSelected(String code, List value) throws Exception {
        final List<PreferenceCurrency> result = new ArrayList<>();
        for (int i = 0; i < value.size(); i++) {
            // Works on the copy() results, so setEnabled below is never called on the items from
            // the source list.
            PreferenceCurrency currency = ((PreferenceCurrency) value.get(i)).copy();
            // Only entries whose code matches ignoring case end enabled; every other entry is
            // disabled, even if it was enabled in the source.
            currency.setEnabled(currency.getCode().equalsIgnoreCase(code));
            result.add(currency);
        }
        return result;
    }

    @Override
    protected void selectCurrency(ModelView viewModel, String currency) {
        // The model and view are updated before saving, so the screen shows the choice without
        // waiting for the repository.
        viewModel.getModel().setOtcCurrency(currency);
        viewModel.refresh();
        currencyRepository.setBaseCurrency(currency);
    }

}

/*
 * Declares the presenter and view pair for the currency list screen: the view is attached to the
 * presenter, the presenter receives search queries, and the view is handed the currency lists to
 * show.
 */
package io.totalcoin.feature.more.impl.presentation.currencies;

import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.util.List;

public interface CurrenciesContract {

    interface CurrenciesPresenter extends MvpView<CurrenciesView> {
        void search(String query);
    }

    interface CurrenciesView extends ErrorCallback {

        void showCurrencies(List<PreferenceCurrency> currencies);

    }
}

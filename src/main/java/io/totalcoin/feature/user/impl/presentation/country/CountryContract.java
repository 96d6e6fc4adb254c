/*
 * Pairs a country-list view, which shows countries and a loading flag and receives errors through
 * ErrorCallback, with a presenter that accepts search queries and refresh requests.
 */
package io.totalcoin.feature.user.impl.presentation.country;

import io.totalcoin.lib.core.base.data.pojo.Country;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.util.List;

public interface CountryContract {

    interface View extends ErrorCallback {

        void showCountries(List<Country> countries);

        void showLoading(boolean isLoading);
    }

    interface Presenter extends MvpView<View> {

        void search(String query);

        void refresh();
    }
}

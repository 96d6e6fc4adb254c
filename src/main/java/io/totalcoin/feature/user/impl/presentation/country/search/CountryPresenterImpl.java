package io.totalcoin.feature.user.impl.presentation.country.search;

import io.reactivex.b.b_2;
import io.reactivex.f_2;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.user.impl.presentation.country.CountryContract;
import io.totalcoin.lib.core.base.data.pojo.Country;
import io.totalcoin.lib.core.base.data.pojo.dto.Tuple;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;
import io.totalcoin.lib.core.utils.predicate.Predicate;

import java.util.Collections;
import java.util.List;

/**
 * The country list shown is the repository's countries paired with the latest search query, then
 * filtered and sorted.
 */
public class CountryPresenterImpl implements CountryContract.Presenter {

    private final io.reactivex.g.a_2<String> queryProcessor;
    private final TwoFactorApi repository;
    private final SchedulerProvider schedulerProvider;
    private final io.reactivex.b.a_2 disposables;

    private CountryContract.View view;
    private b_2 refreshDisposable;

    public CountryPresenterImpl(TwoFactorApi repository, SchedulerProvider schedulerProvider) {
        queryProcessor = io.reactivex.g.a_2.n();
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulerProvider = ObjectUtils.requireNonNull(schedulerProvider);
        disposables = new io.reactivex.b.a_2();
        // An empty query means no filtering in sortAndFilter. Starting with "" therefore lets the
        // full sorted list show before any search.
        queryProcessor.b_("");
    }

    @Override
    public void attachView(CountryContract.View view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    /**
     * view::showCountries binds the current view when this runs, so attachView must be called
     * first or a NullPointerException is thrown here.
     */
    @Override
    public void hideLoading() {
        disposables.a(f_2.a(repository.getCountries(), queryProcessor.e(),
                CountryPresenterImpl::combine)
                .e(CountryPresenterImpl::sortAndFilter)
                .a(schedulerProvider.mainThread())
                .d(view::showCountries));
    }

    private static Tuple combine(Object countries, Object query) throws Exception {
        return new Tuple(countries, query);
    }

    /**
     * A null query becomes empty. The query and every compared field are lower-cased, so a match
     * is a case-insensitive substring in the name, phone code, Russian name, English name or
     * country code. With no filter, the repository's own list is sorted in place by Country's
     * natural order.
     */
    private static List sortAndFilter(Tuple tuple) throws Exception {
        String query = StringUtils.nullToEmpty(((String) tuple.getValue(1))).toLowerCase();
        List result = ((List) tuple.getValue(0));
        if (!StringUtils.isEmpty(query)) {
            result = CollectionUtils.filter(result,
                    (Predicate<Country>) country -> matchesQuery(query, country));
        }

        Collections.sort(result);
        return result;
    }

    private static boolean matchesQuery(String query, Country country) {
        return country.getName().toLowerCase().contains(query) ||
                country.getPhoneCode().toLowerCase().contains(query) ||
                country.getNameRussian().toLowerCase().contains(query) ||
                country.getNameEnglish().toLowerCase().contains(query) ||
                country.getCountryCode().toLowerCase().contains(query);
    }

    @Override
    public void setLoading(boolean refreshing) {
        // The pending refresh is cancelled before anything else is torn down.
        disposeRefresh();
        disposables.c();
    }

    /**
     * Only one refresh runs at a time, because the previous request is cancelled first. Loading
     * stays shown until the request completes or fails.
     */
    @Override
    public void refresh() {
        disposeRefresh();
        view.showLoading(true);
        refreshDisposable = repository.refreshCountries(false)
                .a(schedulerProvider.mainThread())
                .a(this::hideProgress, this::onLoadError);
    }

    private void disposeRefresh() {
        // This is null until the first refresh.
        if (refreshDisposable != null) {
            refreshDisposable.a();
        }
    }

    private void hideProgress() throws Exception {
        view.showLoading(false);
    }

    private void onLoadError(Throwable throwable) throws Exception {
        view.showLoading(false);
        view.onError(throwable);
    }

    @Override
    public void search(String query) {
        // Each query is matched against the current country list without asking the repository
        // again.
        queryProcessor.b_(query);
    }
}

/*
 * Keeps a searchable, sorted country list on the view by combining the repository's country stream
 * with the latest search query. hideLoading attaches that combined stream, and setLoading tears it
 * down while remembering whether a refresh was still running so the next hideLoading restarts it.
 * refresh asks the repository to reload countries and shows the loading indicator until the reload
 * completes or fails. attachView must come before hideLoading or refresh, since both call the
 * view.
 */
package io.totalcoin.feature.user.impl.presentation.country.search;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.BehaviorProcessor;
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

public class CountryPresenterImpl implements CountryContract.Presenter {

    /**
     * Replays the latest query to each new subscriber, so re-attaching in hideLoading resumes the
     * last search.
     */
    private final BehaviorProcessor<String> queryProcessor;
    private final TwoFactorApi repository;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable disposables;

    private CountryContract.View view;
    private Disposable refreshDisposable;
    private boolean refreshPending;

    public CountryPresenterImpl(TwoFactorApi repository, SchedulerProvider schedulerProvider) {
        queryProcessor = BehaviorProcessor.create();
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulerProvider = ObjectUtils.requireNonNull(schedulerProvider);
        disposables = new CompositeDisposable();
        // combineLatest emits nothing until every source has emitted, so seeding an empty query
        // lets the full list show before any search.
        queryProcessor.onNext("");
    }

    @Override
    public void attachView(CountryContract.View view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    /**
     * Each call adds a fresh subscription. The list is re-filtered whenever countries arrive or
     * the query changes; a repeated identical query is skipped by distinctUntilChanged.
     */
    @Override
    public void hideLoading() {
        disposables.add(Flowable.combineLatest(repository.getCountries(), queryProcessor.distinctUntilChanged(),
                CountryPresenterImpl::combine)
                .map(CountryPresenterImpl::sortAndFilter)
                .observeOn(schedulerProvider.mainThread())
                .subscribe(view::showCountries));
        if (refreshPending) {
            refresh();
        }
    }

    /**
     * sortAndFilter reads index 0 as the country list and index 1 as the query string, matching
     * this argument order.
     */
    private static Tuple combine(Object countries, Object query) throws Exception {
        return new Tuple(countries, query);
    }

    /**
     * A null query becomes "", and the query is lowercased. An empty query skips filtering, and
     * the list instance received from the stream is then sorted in place by Country's natural
     * order.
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

    /**
     * Case-insensitive substring match on any of five fields. For example, the query "de" keeps a
     * country whose country code is "DE" even if no name contains it.
     */
    private static boolean matchesQuery(String query, Country country) {
        return country.getName().toLowerCase().contains(query) ||
                country.getPhoneCode().toLowerCase().contains(query) ||
                country.getNameRussian().toLowerCase().contains(query) ||
                country.getNameEnglish().toLowerCase().contains(query) ||
                country.getCountryCode().toLowerCase().contains(query);
    }

    @Override
    public void setLoading(boolean refreshing) {
        // The pending refresh is cancelled before anything else is torn down, and runs again on
        // the next start.
        refreshPending = refreshDisposable != null && !refreshDisposable.isDisposed();
        disposeRefresh();
        // clear disposes the country-list subscription but keeps the CompositeDisposable reusable
        // for the next hideLoading.
        disposables.clear();
    }

    /**
     * refreshDisposable is kept outside disposables so setLoading can test whether this particular
     * reload is still running. Disposing any earlier reload first leaves at most one running.
     */
    @Override
    public void refresh() {
        disposeRefresh();
        view.showLoading(true);
        refreshDisposable = repository.refreshCountries(false)
                .observeOn(schedulerProvider.mainThread())
                .subscribe(this::hideProgress, this::onLoadError);
    }

    /**
     * The reference is kept after disposal; isDisposed then returns true, which setLoading reads
     * as no refresh pending.
     */
    private void disposeRefresh() {
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
    }

    private void hideProgress() throws Exception {
        view.showLoading(false);
    }

    private void onLoadError(Throwable throwable) throws Exception {
        view.showLoading(false);
        view.onError(throwable);
    }

    /**
     * If the list stream is attached, a query that differs from the last one re-runs the
     * filtering.
     */
    @Override
    public void search(String query) {
        queryProcessor.onNext(query);
    }
}

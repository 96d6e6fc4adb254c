/*
 * Joins the repository's currency list stream with the latest search text and pushes the filtered
 * list to the attached view. The search text is held in a processor that starts as an empty
 * string, so the full list appears before any query is typed. attachView must run before
 * hideLoading, which starts the stream on the io scheduler and delivers results on the main
 * thread. setLoading disposes that stream, and a later hideLoading can start it again.
 */
package io.totalcoin.feature.more.impl.presentation.currencies.presenter;

import io.reactivex.Flowable;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.more.impl.presentation.currencies.CurrenciesContract;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.base.data.pojo.dto.Tuple;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CurrenciesPresenterImpl implements CurrenciesContract.CurrenciesPresenter {

    private final SchedulerProvider schedulerProvider;

    private final UserApi2 repository;
    private CurrenciesContract.CurrenciesView view;
    /**
     * Holds the latest query and hands it to each new subscriber, so a restarted stream sees the
     * current search text instead of waiting for the next keystroke.
     */
    private final io.reactivex.processors.BehaviorProcessor<String> searchSubject = io.reactivex.processors.BehaviorProcessor.create();

    private final io.reactivex.disposables.CompositeDisposable disposables;

    public CurrenciesPresenterImpl(UserApi2 repository, SchedulerProvider schedulerProvider) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulerProvider = ObjectUtils.requireNonNull(schedulerProvider);
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        searchSubject.onNext("");
    }

    @Override
    public void attachView(CurrenciesContract.CurrenciesView view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // combineLatest emits only after both sources have emitted at least once, and the 500 ms
        // debounce delays even the initial empty query, so the first list reaches the view about
        // half a second after subscribing. view::showCurrencies captures the view at this call, so
        // attachView must come first.
        disposables.add(Flowable.combineLatest(
                repository.getCurrenciesFlow().distinctUntilChanged(),
                searchSubject.distinctUntilChanged().debounce(500, TimeUnit.MILLISECONDS),
                CurrenciesPresenterImpl::toPair
        ).map(CurrenciesPresenterImpl::filterCurrencies)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(view::showCurrencies));
    }

    private static Tuple toPair(Object t1, Object t2) throws Exception {
        return new Tuple(t1, t2);
    }

    private static List filterCurrencies(Tuple filterParameters) throws Exception {
        final List<PreferenceCurrency> currencies = filterParameters.getValue(0);
        final String searchQuery = filterParameters.getValue(1);
        // An empty query returns the repository list unchanged; otherwise only currencies whose
        // name contains the query are kept.
        if (!StringUtils.isEmpty(searchQuery)) {
            return CollectionUtils.filter(currencies, currency -> matchesQuery(searchQuery, currency));
        } else {
            return currencies;
        }
    }

    private static boolean matchesQuery(String searchQuery, PreferenceCurrency currency) {
        // Case-insensitive substring match on the name only, not the code: the query "eur" matches
        // a name such as "Euro", but a currency whose name lacks it is dropped even if its code
        // matches.
        return currency.getName().toLowerCase().contains(searchQuery.toLowerCase());
    }

    @Override
    public void setLoading(boolean isFinishing) {
        // clear() disposes the current subscription but keeps the container usable, which is what
        // lets hideLoading subscribe again on the next start.
        disposables.clear();
    }

    @Override
    public void search(String query) {
        searchSubject.onNext(StringUtils.nullToEmpty(query));
    }

}

/*
 * Connects repository streams and refresh calls to the market view. hideLoading subscribes the
 * view to four repository streams: selected currency, selected coin, the coin list sorted by
 * market cap, and portfolio. It then starts a non-forced run of both refreshes. Every subscription
 * goes into one CompositeDisposable. setLoading clears that composite and disposes the repository
 * only when the screen is finishing. The refresh methods switch a view indicator on when
 * subscribed and off when they end, and send errors to view.onError.
 */
package io.totalcoin.feature.exchange.impl.presentation.market.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.exchange.impl.repository.ExchangeRepository;
import io.totalcoin.feature.exchange.impl.presentation.market.MarketContract;
import io.totalcoin.feature.exchange.impl.presentation.market.view.CoinBalanceComparator;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Presenter for the market screen. attachView must run before hideLoading or any load method,
 * because they all call into the stored view.
 */
public class MarketPresenterImpl implements MarketContract.Presenter {

    /**
     * CoinBalanceComparator puts the largest market cap first.
     */
    private final Comparator<Crypto> comparator;

    private final ExchangeRepository exchangeService;
    private final SchedulerProvider schedulers;
    /**
     * clear() rather than dispose() keeps the composite usable, so the next hideLoading after
     * setLoading can add new subscriptions.
     */
    private final CompositeDisposable disposables;
    /**
     * Stays null until attachView runs; every view callback below reads it.
     */
    private MarketContract.MarketView view;

    public MarketPresenterImpl(ExchangeRepository marketService, SchedulerProvider schedulers) {
        this.exchangeService = ObjectUtils.requireNonNull(marketService);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.disposables = new CompositeDisposable();
        this.comparator = new CoinBalanceComparator();
    }

    @Override
    public void attachView(MarketContract.MarketView view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // distinctUntilChanged skips a repeated equal currency, so the menu text is only set when
        // the value changes.
        disposables.add(exchangeService.getSelectedCurrency()
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(view::showCurrency));

        disposables.add(exchangeService.getSelectedCoin()
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(view::showCoin));

        // map sits before observeOn, so sorting runs on the emitting thread; only showCoins is
        // moved to the main thread.
        disposables.add(exchangeService.getCoins()
                .map(this::sortList)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(view::showCoins));

        disposables.add(exchangeService.getPortfolio()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.mainThread())
            .subscribe(view::showBalance));

        // Both refreshes run with force false on every hideLoading call; pull-to-refresh in the
        // activity calls them with true instead.
        loadBalance(false);
        loadMarkets(false);
    }

    /**
     * Collections.sort reorders the emitted list in place and returns that same instance, so the
     * repository's list is changed too; caps 5, 20, 10 come out as 20, 10, 5.
     */
    private List<Crypto> sortList(List<Crypto> list) throws Exception {
        Collections.sort(list, comparator);
        return list;
    }

    @Override
    public void setLoading(boolean isFinishing) {
        // Cancels all active subscriptions, including any refresh in flight, whose doFinally then
        // resets its indicator.
        disposables.clear();
        if (isFinishing){
            exchangeService.dispose();
        }
    }

    @Override
    public void loadBalance(boolean force) {
        // doOnSubscribe turns the swipe indicator on, and doFinally turns it off after completion,
        // error or disposal. Success does nothing further, and failures reach view.onError.
        disposables.add(exchangeService.refreshCoins(force)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::showRefresh)
                .doFinally(this::hideRefresh)
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    private void showRefresh(Disposable disposable) throws Exception {
        view.setRefreshing(true);
    }

    private void hideRefresh() throws Exception {
        view.setRefreshing(false);
    }

    @Override
    public void loadMarkets(boolean force) {
        // Uses the same pattern as loadBalance, but toggles the balance card's progress bar
        // instead of the swipe indicator.
        disposables.add(exchangeService.refreshPortfolio(force)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::startLoading)
                .doFinally(this::hideContent)
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    private void startLoading(Disposable disposable) throws Exception {
        view.showLoading(true);
    }

    private void hideContent() throws Exception {
        view.showLoading(false);
    }

    @Override
    public void onResume() {
        // Runs on every activity resume; the matching onPause below calls clearSelection on the
        // repository.
        exchangeService.clearSelectedCoin();
    }

    @Override
    public void onPause() {
        exchangeService.clearSelection();
    }
}

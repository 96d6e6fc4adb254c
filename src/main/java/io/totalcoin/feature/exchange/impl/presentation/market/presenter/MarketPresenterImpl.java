package io.totalcoin.feature.exchange.impl.presentation.market.presenter;

import io.reactivex.b.a_2;
import io.reactivex.b.b_2;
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
 * Presenter for the market screen. showData must run before hideLoading or any load method,
 * because they all call into the stored view.
 */
public class MarketPresenterImpl implements MarketContract.Presenter {

    private final Comparator<Crypto> comparator;

    private final ExchangeRepository exchangeService;
    private final SchedulerProvider schedulers;
    private final a_2 disposables;
    private MarketContract.MarketView view;

    public MarketPresenterImpl(ExchangeRepository marketService, SchedulerProvider schedulers) {
        this.exchangeService = ObjectUtils.requireNonNull(marketService);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.disposables = new a_2();
        this.comparator = new CoinBalanceComparator();
    }

    @Override
    public void showData(MarketContract.MarketView view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    /**
     * Subscribes the view to currency, selected coin, sorted coin list and portfolio, then
     * requests non-forced loads. Every subscription goes into disposables so that setLoading can
     * cancel them together.
     */
    @Override
    public void hideLoading() {
        disposables.a(exchangeService.getSelectedCurrency()
                .e()
                .a(schedulers.mainThread())
                .d(view::showCurrency));

        disposables.a(exchangeService.getSelectedCoin()
                .e()
                .a(schedulers.mainThread())
                .d(view::showCoin));

        disposables.a(exchangeService.getCoins()
                .e(this::sortList)
                .b(schedulers.io())
                .a(schedulers.mainThread())
                .d(view::showCoins));

        disposables.a(exchangeService.getPortfolio()
            .b(schedulers.io())
            .a(schedulers.mainThread())
            .d(view::showBalance));

        loadBalance(false);
        loadMarkets(false);
    }

    /**
     * Collections.sort reorders the received list in place, and the same instance is returned.
     */
    private List<Crypto> sortList(List<Crypto> list) throws Exception {
        Collections.sort(list, comparator);
        return list;
    }

    /**
     * Subscriptions are cancelled on every stop. The repository itself is disposed only when the
     * screen is finishing.
     */
    @Override
    public void setLoading(boolean isFinishing) {
        disposables.c();
        if (isFinishing){
            exchangeService.dispose();
        }
    }

    /**
     * Errors go to view.onError. showRefresh and hideRefresh drive the swipe-refresh spinner.
     */
    @Override
    public void loadBalance(boolean force) {
        disposables.a(exchangeService.refreshCoins(force)
                .a(schedulers.mainThread())
                .b(this::showRefresh)
                .c(this::hideRefresh)
                .a(RxHandlers.emptyAction, view::onError));
    }

    private void showRefresh(b_2 disposable) throws Exception {
        view.setRefreshing(true);
    }

    private void hideRefresh() throws Exception {
        view.setRefreshing(false);
    }

    /**
     * Same pattern as loadBalance, but it drives the balance card's progress bar instead of the
     * swipe spinner.
     */
    @Override
    public void loadMarkets(boolean force) {
        disposables.a(exchangeService.refreshPortfolio(force)
                .a(schedulers.mainThread())
                .b(this::startLoading)
                .c(this::hideContent)
                .a(RxHandlers.emptyAction, view::onError));
    }

    private void startLoading(b_2 disposable) throws Exception {
        view.showLoading(true);
    }

    private void hideContent() throws Exception {
        view.showLoading(false);
    }

    @Override
    public void onResume() {
        exchangeService.clearSelectedCoin();
    }

    @Override
    public void onPause() {
        exchangeService.clearSelection();
    }
}

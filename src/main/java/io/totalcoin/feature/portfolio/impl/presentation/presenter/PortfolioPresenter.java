/*
 * Turns repository streams into view calls. hideLoading subscribes three streams: the portfolio,
 * filtered and sorted, goes to showPortfolio; distinct currency values go to showError; and coin
 * updates, priced against the latest portfolio, go to updateCoin. loadPortfolio runs a repository
 * refresh while the view shows refreshing. All subscriptions share one CompositeDisposable that
 * setLoading clears.
 */
package io.totalcoin.feature.portfolio.impl.presentation.presenter;

import io.reactivex.Maybe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.portfolio.impl.presentation.PortfolioContract;
import io.totalcoin.feature.portfolio.impl.presentation.view.PortfolioItemComparator;
import io.totalcoin.feature.portfolio.impl.repository.PortfolioRepository;
import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Summary;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * Binds repository streams to the view. attachView must be called before hideLoading or
 * loadPortfolio, because their subscriptions capture view methods.
 */
public class PortfolioPresenter implements PortfolioContract.Presenter {

    //
    // Fields
    // ------

    private final PortfolioRepository repository;
    private final SchedulerProvider schedulers;

    /**
     * Only clear, never dispose, is called on it, so it stays usable for the next start.
     */
    private CompositeDisposable disposables;
    private PortfolioContract.View2 view;

    /**
     * Comparator to sort items
     */
    private PortfolioItemComparator comparator;

    //
    // Lifecycle
    // ---------

    public PortfolioPresenter(PortfolioRepository repository,
                              SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        disposables = new CompositeDisposable();
        comparator = new PortfolioItemComparator();
    }

    //
    // PortfolioContract.Presenter
    // ---------------------------

    @Override
    public void attachView(PortfolioContract.View2 view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // PortfolioRepositoryImpl backs this with a BehaviorProcessor, so subscribing again after
        // a stop delivers the cached portfolio at once.
        disposables.add(repository
                .observePortfolio()
                .map(this::sortPortfolio) // portfolio
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(view::showPortfolio, view::onError)
        );
        // The activity shows these values as its toolbar currency text; a repeat of the same code
        // is dropped.
        disposables.add(repository
                .observeCurrency()
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(view::showError)
        );
        // Coin updates before the first portfolio are dropped by withLatestFrom; later ones are
        // matched against the latest unsorted portfolio, and flatMapMaybe turns an unmatched coin
        // into no emission.
        disposables.add(repository.observeBalance()
                .withLatestFrom(repository.observePortfolio(), this::findCoinPortfolio)
                .flatMapMaybe(asset -> asset)
                .observeOn(schedulers.mainThread())
                .subscribe(view::updateCoin, RxHandlers.throwableConsumer)
        );
    }

    /**
     * Codes match case-insensitively, e.g. "eth" and "ETH". A coin missing from the portfolio
     * gives nothing, so the stream goes on with the next update.
     */
    private Maybe<Asset> findCoinPortfolio(Crypto coin, Summary p) throws Exception {
        // search & update
        for (Asset item : p.getItems()) {
            if (item.getCoinCode().equalsIgnoreCase(coin.getCode())) {
                // apply conversion rate
                return Maybe.just(applyConversionRate(item, coin));
            }
        }
        return Maybe.empty();
    }

    @Override
    public void setLoading(boolean loading) {
        disposables.clear();
        // dispose repository too when requested
        if (loading) {
            // The activity passes isFinishing, so the repository's own disposables are cleared
            // only when the screen closes.
            repository.dispose();
        }
    }

    @Override
    public void loadPortfolio(boolean refresh) {
        // With refresh false and a portfolio cached, the Completable is already complete, so
        // progress shows and hides at once; data arrives through the portfolio stream, hence the
        // empty success action.
        disposables.add(repository.refresh(refresh)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading(disposable)) // show progress
                .doFinally(this::hideProgress)
                .subscribe(RxHandlers.emptyAction, view::onError)
        );
    }

    private void showLoading(Disposable d) throws Exception {
        view.setRefreshing(true);
    }

    private void hideProgress() throws Exception {
        view.setRefreshing(false);
    }

    @Override
    public void onResume() {
        // The repository connects its coin storage here and disconnects it in onPause.
        repository.startObserving();
    }

    @Override
    public void onPause() {
        repository.stopObserving();
    }

    //
    // Implementation
    // --------------

    private Summary sortPortfolio(Summary portfolio) {
        // Only positive balances stay, e.g. items with 0, 1.5 and -2 keep just the 1.5 one; totals
        // and label are copied into a new Summary.
        final List<Asset> items = CollectionUtils.filter(portfolio.getItems(), PortfolioPresenter::hasPositiveBalance);
        Collections.sort(items, comparator);
        return new Summary(
                portfolio.getMinValue(),
                portfolio.getMaxValue(),
                portfolio.getLabel(),
                items
        );
    }

    private static boolean hasPositiveBalance(Asset i) {
        // compareTo, unlike equals, ignores scale, so 0.00 also counts as zero.
        return i.getBalance().compareTo(BigDecimal.ZERO) > 0;
    }

    private Asset applyConversionRate(Asset p,
                                      Crypto d) {
        // Only the value and percent change come from the coin: value is balance times ask, e.g.
        // balance 2 at ask 150 gives 300.
        return new Asset(
                p.getGuid(),
                p.getBalance(),
                p.getConversionCurrency(),
                p.getBalance().multiply(d.getAsk()), // new data,
                p.getCurrencyAvailableBalance(),
                d.getPercentChange(),
                p.getBalanceChange(),
                p.getModifiedAt(),
                p.getCoinName(),
                p.getCoinCode()
        );
    }
}

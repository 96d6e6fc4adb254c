/*
 * Loads one coin's market data for a CoinMainView and keeps the view in step through RxJava.
 * attachView and setCryptoCode must come first, because hideLoading binds to the view and passes
 * cryptoCode to three repository requests. hideLoading also subscribes to the quote currency flow
 * and to a combined asset, crypto and order-limit stream. Every subscription goes into one
 * CompositeDisposable. setLoading clears it so that a later hideLoading can subscribe again, and
 * the activity drives this pair from onStart and onStop.
 */
package io.totalcoin.feature.coin.impl.presentation.main.presenter;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.totalcoin.feature.coin.impl.crypto.CoinRepository;
import io.totalcoin.feature.coin.impl.presentation.main.CoinMainContract;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;
import io.totalcoin.lib.core.base.data.pojo.dto.Tuple;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class CoinMainPresenterImpl implements CoinMainContract.CoinMainPresenter {


    //vars
    private CoinMainContract.CoinMainView view;

    //managers
    private final UserApi2 dataSource;
    private final CoinRepository repository;
    private final SchedulerProvider schedulerProvider;
    /**
     * Holds every subscription made by hideLoading and the load methods. clear() in setLoading
     * disposes them but, unlike dispose(), leaves the container usable for the next round.
     */
    private final CompositeDisposable disposables;
    /**
     * Set through setCryptoCode and null until then. The three request methods pass it on as is.
     */
    private String cryptoCode;

    public CoinMainPresenterImpl(
            CoinRepository repository,
            UserApi2 dataSource,
            SchedulerProvider schedulerProvider) {
        this.repository = requireNonNull(repository);
        this.dataSource = requireNonNull(dataSource);
        this.schedulerProvider = requireNonNull(schedulerProvider);
        this.disposables = new CompositeDisposable();
    }

    /**
     * Stores the view, and requireNonNull rejects null. This must happen before hideLoading,
     * because view::showCurrency and view::onError are bound to the stored view when that call
     * runs.
     */
    @Override
    public void attachView(CoinMainContract.CoinMainView view) {
        this.view = requireNonNull(view);
    }



    @Override
    public void hideLoading() {

        // distinctUntilChanged drops a currency code equal to the previous one, so the view is
        // updated only on a real change. observeOn moves delivery to the main thread.
        disposables.add(
                dataSource.getQuoteCurrencyFlow()
                        .distinctUntilChanged()
                        .observeOn(schedulerProvider.mainThread())
                        .subscribe(view::showCurrency));

        // combineLatest emits nothing until each of the three repository flows has emitted once.
        // After that it emits a fresh Tuple whenever any of them emits, carrying the latest value
        // of the other two.
        disposables.add(
                Flowable.combineLatest(
                        repository.observeAsset(),
                        repository.observeCrypto(),
                        repository.observeOrderLimit(),
                        CoinMainPresenterImpl::combine)
                        .observeOn(schedulerProvider.mainThread())
                        .subscribe(this::onDataLoaded)
        );
        // Each load shows the progress bar, and only onDataLoaded hides it. The screen therefore
        // stays in loading state until all three combined streams have a value.
        loadBuyPrice();
        loadBalance();
        loadSellPrice();
    }

    /**
     * Packs the combineLatest values in argument order, which onDataLoaded relies on when it casts
     * them back.
     */
    private static Tuple combine(Object first, Object second, Object third) throws Exception {
        return new Tuple(first, second, third);
    }

    // tuple order: 0 = asset, 1 = crypto, 2 = order limit
    private void onDataLoaded(Tuple items) throws Exception {
        // The view takes crypto, order limit and asset in that order, so indexes 1, 2 and 0 map
        // the tuple onto its parameters.
        view.showMarketData((Crypto) items.getValue(1), (OrderLimit) items.getValue(2), (Asset) items.getValue(0));
        view.showLoading(false);
    }


    /**
     * Clearing first stops every running subscription. The repository cache is dropped only when
     * loading is true, which the activity passes as isFinishing() from onStop.
     */
    @Override
    public void setLoading(boolean loading) {
        disposables.clear();

        if (loading)
            repository.clearCache();
    }

    @Override
    public void setCryptoCode(String cryptoCode) {
        this.cryptoCode = requireNonNull(cryptoCode);
    }

    /**
     * Fires the asset request for cryptoCode. Its success value is ignored here, and only errors
     * reach view.onError.
     */
    private void loadBalance() {
        view.showLoading(true);
        disposables.add(repository
                .requestAsset(cryptoCode)
                .observeOn(this.schedulerProvider.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    /**
     * Same pattern as loadBalance, but it requests the crypto for cryptoCode.
     */
    private void loadBuyPrice() {
        view.showLoading(true);
        disposables.add(repository
                .requestCrypto(cryptoCode)
                .observeOn(this.schedulerProvider.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    /**
     * Same pattern again, for the order limit of cryptoCode.
     */
    private void loadSellPrice() {
        view.showLoading(true);
        disposables.add(repository
                .requestOrderLimit(cryptoCode)
                .observeOn(this.schedulerProvider.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError));
    }
}

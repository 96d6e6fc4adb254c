/*
 * Implements the add-wallet repository on two BehaviorSubjects and a CompositeDisposable.
 * obtainWalletsCurrencies() fetches the currency list when none is cached or when asked to
 * refresh, and getWallets() streams it. addWallet() starts a createWallet request whose result
 * goes first into createdWalletSubject, which getUser() streams, and then to the caller. Each
 * create request is also kept in the repository's disposables, so dispose() cancels any still
 * running.
 */
package io.totalcoin.feature.wallet.impl.repository.wallet;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.repository.RxFilterBase;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.models.WalletCurrency;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.dto.DataList;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.List;

public class AddWalletRepositoryImpl
        extends RxFilterBase
        implements AddWalletRepository {

    /**
     * Null until the first successful load; each later load replaces the list.
     */
    private final BehaviorSubject<List<WalletCurrency>> walletsSubject = BehaviorSubject.create();
    private final BehaviorSubject<Wallet> createdWalletSubject = BehaviorSubject.create();
    /**
     * Holds every create-wallet request, so dispose() can cancel them even when no caller disposes
     * its own subscription.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final WalletApi walletApi;

    private final RetryPolicy networkApi;

    private final SchedulerProvider schedulers;

    public AddWalletRepositoryImpl(WalletApi walletApi,
                                   UserApi2 userApi,
                                   RetryPolicy networkApi,
                                   SchedulerProvider schedulers) {

        super(userApi);

        this.walletApi = ObjectUtils.requireNonNull(walletApi);
        this.networkApi = ObjectUtils.requireNonNull(networkApi);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @Override
    public Completable obtainWalletsCurrencies(boolean refresh) {

        // The interface calls this flag force; true always re-requests, even with a cached list.
        if (walletsSubject.getValue() == null || refresh) {

            return walletApi.walletsCurrencies()

                    .retryWhen(networkApi::retryAfterError)

                    .map(DataList::getData)

                    .doOnSuccess(walletsSubject::onNext)

                    .doOnError(AddWalletRepositoryImpl::reportObtainWalletsError)

                    .subscribeOn(schedulers.io())

                    .ignoreElement();
        }
        // With a cached list and no refresh, nothing is requested and subscribers complete at
        // once.
        return Completable.complete();
    }

    private static void reportObtainWalletsError( Throwable e) throws Exception {
        CompositeAnalytics.logException("AddWalletRepositoryImpl.obtainWalletsCurrencies", e);
    }

    @Override
    public Observable<List<WalletCurrency>> getWallets() {
        // hide() lets callers observe the subject but not push values into it.
        return walletsSubject.hide();
    }

    @Override
    public Completable addWallet(final String currency) {

        // The request is tracked in the repository's disposables and reports to the subscribing observer.
        return Single.fromObservable((ObservableSource<Wallet>) observer -> {

            // The observer is the subscriber of Single.fromObservable; it gets at most one wallet
            // and then completes, which the Single needs to succeed.
            subscribeCreateWallet(currency, observer);
        })

                .ignoreElement();
    }

    private void subscribeCreateWallet(String currency, Observer<? super Wallet> observer) {

        // The currency is upper-cased before the request, so "btc" is sent as "BTC".
        Disposable disposable = walletApi.createWallet(currency.toUpperCase())

                .retryWhen(networkApi::retryAfterError)

                .map(DataResponse::getData)

                .subscribeOn(schedulers.io())

                .doOnSubscribe(observer::onSubscribe)

                .subscribe(wallet -> {
                            onWalletCreated(observer, wallet);
                        },

                        e -> {
                            onCreateWalletError(currency, observer, e);
                        });

        disposables.add(disposable);
    }

    private void onWalletCreated(Observer<? super Wallet> observer, Wallet wallet) throws Exception {

        // The created wallet goes to getUser() subscribers before the caller's Completable
        // completes.
        createdWalletSubject.onNext(wallet);
        observer.onNext(wallet);
        observer.onComplete();
    }

    private static void onCreateWalletError(String currency, Observer<? super Wallet> observer, Throwable e) throws Exception {
        // The currency goes into the analytics report with the error, and then the error reaches
        // the caller.
        CompositeAnalytics.logException("AddWalletRepositoryImpl.createWallet", e, currency);
        observer.onError(e);
    }

    @Override
    public Observable<Wallet> getUser() {
        return createdWalletSubject.hide();
    }

    @Override
    public void dispose() {
        // A disposed CompositeDisposable disposes anything added later at once, so addWallet()
        // calls made after this are cancelled immediately.
        disposables.dispose();
    }
}

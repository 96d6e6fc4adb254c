/*
 * Drives the add-wallet screen from repository streams and delivers every result on the main
 * thread. attachView and setCurrencies must run first: hideLoading subscribes with view callbacks,
 * and filterExistingWallets reads the stored codes. hideLoading subscribes to the wallet list,
 * filtered against those codes, and to the user stream, then starts a coin fetch; addWallet starts
 * an add request. All subscriptions share one CompositeDisposable, which setLoading clears, and
 * the fetch and add requests each switch the view's progress indicator on and off around their
 * work.
 */
package io.totalcoin.feature.wallet.impl.presentation.addwallet.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.wallet.impl.models.WalletCurrency;
import io.totalcoin.feature.wallet.impl.presentation.addwallet.AddWalletContract;
import io.totalcoin.feature.wallet.impl.repository.wallet.AddWalletRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class AddWalletPresenterImpl implements AddWalletContract.Presenter {
    private final AddWalletRepository repository;
    private final SchedulerProvider schedulers;

    /**
     * Holds every active subscription; setLoading clears it rather than disposing it, so
     * hideLoading can add new subscriptions to the same container later.
     */
    private final CompositeDisposable disposables;

    private AddWalletContract.View view;

    /**
     * Upper-cased codes of the wallets already owned; null until setCurrencies runs.
     */
    private List<String> walletCodes;

    public AddWalletPresenterImpl(AddWalletRepository addWalletRepository,
                                  SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(addWalletRepository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(AddWalletContract.View view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // distinctUntilChanged compares consecutive filtered lists with equals, so an emission
        // whose filtered content is unchanged does not redraw the list.
        disposables.add(repository.getWallets()
                .map(walletCurrencies -> filterExistingWallets(walletCurrencies))
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(view::showWallets));

        disposables.add(repository.getUser()
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(view::showWallet));

        fetchCoins(false);
    }

    /**
     * Keeps only currencies whose upper-cased code is not in walletCodes; with codes [BTC] and
     * currencies btc and eth, only eth is kept, because both sides are compared in upper case.
     */
    private List filterExistingWallets(List<WalletCurrency> walletCurrencies) throws Exception {
        List coins = new ArrayList(walletCurrencies.size());
        for (WalletCurrency currency : walletCurrencies) {
            if (!walletCodes.contains(currency.getCode().toUpperCase())) {
                coins.add(currency);
            }
        }

        return coins;
    }

    @Override
    public void setLoading(boolean loading) {
        // clear disposes the current subscriptions but leaves the container usable; the repository
        // is disposed only when the argument is true, which the activity passes when it is
        // finishing.
        disposables.clear();
        if (loading) repository.dispose();
    }

    @Override
    public void setCurrencies(List<String> walletCurrencies) {
        // Upper-cases each code so that filterExistingWallets matches codes regardless of case.
        this.walletCodes = CollectionUtils.mapList(walletCurrencies, String::toUpperCase);
    }

    /**
     * forceReload is passed straight to obtainWalletsCurrencies, and hideLoading passes false.
     * Progress is shown on subscribe and hidden in doFinally, which runs after success, after an
     * error, or on disposal.
     */
    public void fetchCoins(boolean forceReload) {
        disposables.add(repository.obtainWalletsCurrencies(forceReload)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onCoinsLoaded)
                .doFinally(this::onCoinsFetchFinished)
                .subscribe(RxHandlers.emptyAction, view::onError)
        );
    }

    /**
     * The Disposable argument is ignored; the method only switches the view to loading.
     */
    private void onCoinsLoaded(Disposable b) throws Exception {
        view.setLoading(true);
    }

    private void onCoinsFetchFinished() throws Exception {
        view.setLoading(false);
    }

    @Override
    public void addWallet(String coinCode) {
        // Loading is shown while repository.addWallet runs and cleared afterwards, and failures go
        // to view.onError.
        disposables.add(
                repository.addWallet(coinCode)
                        .observeOn(schedulers.mainThread())
                        .doOnSubscribe(this::onAddStarted)
                        .doFinally(this::onAddFinished)
                        .subscribe(RxHandlers.emptyAction, view::onError)
        );
    }

    private void onAddStarted(Disposable b) throws Exception {
        view.setLoading(true);
    }

    private void onAddFinished() throws Exception {
        view.setLoading(false);
    }
}

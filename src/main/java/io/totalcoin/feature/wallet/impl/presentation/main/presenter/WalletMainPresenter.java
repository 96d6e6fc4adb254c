/*
 * Drives the wallet screen by combining repository streams and pushing results to the attached
 * WalletPresenter on the main thread. attachView must run before hideLoading, because hideLoading
 * builds subscriptions from method references on the attached object, and a null receiver there
 * throws. hideLoading wires the wallet list, quote currency, proposal and live price streams, then
 * starts the first loads. showWallet feeds the chosen wallet into walletSubject, which the price
 * streams pair with each coin update, and replaces the balance subscription. setLoading tears all
 * of this down and can also clear cached data.
 */
package io.totalcoin.feature.wallet.impl.presentation.main.presenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.coins.datasource.CoinDataSource;
import io.totalcoin.feature.wallet.impl.twofa.TwoFaProposalManager;
import io.totalcoin.feature.wallet.impl.walletmain.WalletMainRepository;
import io.totalcoin.feature.wallet.impl.models.Money;
import io.totalcoin.feature.wallet.impl.models.WalletSettings;
import io.totalcoin.feature.wallet.impl.presentation.main.WalletContract.WalletPresenter;
import io.totalcoin.feature.wallet.impl.presentation.main.WalletContract.WalletView;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.dto.Tuple;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.predicate.Predicate;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WalletMainPresenter implements WalletView {

    private final WalletMainRepository transactionRepo;
    private final UserApi2 accountRepo;
    private final TwoFaProposalManager balanceRepo;

    /**
     * Receives all results. It is set by attachView and used without null checks afterwards.
     */
    private WalletPresenter view;
    /**
     * Starts out already disposed, so the first cancelRequests does nothing. It only ever holds
     * the balance subscription of the wallet last shown.
     */
    private Disposable refreshDisposable = Disposables.disposed();
    private final CompositeDisposable disposables;
    /**
     * Stays true until the first wallet list arrives. Until then the start callbacks pass false to
     * setRefreshing, so the initial load shows no refresh indicator.
     */
    private boolean firstLoad = true;
    /**
     * Holds the last wallet given to showWallet. Coin updates are dropped until it has emitted
     * once, because withLatestFrom needs a value from it.
     */
    private final BehaviorProcessor<Wallet> walletSubject = BehaviorProcessor.create();

    private final CoinDataSource walletSync;
    private final SchedulerProvider schedulers;

    public WalletMainPresenter(UserApi2 accountApi, WalletMainRepository transactionApi, CoinDataSource walletSyncSource, SchedulerProvider schedulerProvider, TwoFaProposalManager balanceSource) {
        this.accountRepo = ObjectUtils.requireNonNull(accountApi);
        this.transactionRepo = ObjectUtils.requireNonNull(transactionApi);
        this.walletSync = ObjectUtils.requireNonNull(walletSyncSource);
        this.schedulers = ObjectUtils.requireNonNull(schedulerProvider);
        this.balanceRepo = ObjectUtils.requireNonNull(balanceSource);
        disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(WalletPresenter view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // Emits once all three sources have emitted, and again whenever any one of them changes.
        // It packs wallets, currencies and settings into a Tuple in that order for
        // applySortedData.
        disposables.add(Flowable.combineLatest(
                transactionRepo.observeWallets(),
                transactionRepo.observeWalletsCurrencies(),
                transactionRepo.observeWalletsSettings(),
                (wallets, currencies, settings) -> new Tuple(wallets, currencies, settings))
                .observeOn(schedulers.mainThread())
                .subscribe(this::applySortedData, view::onError)
        );
        disposables.add(accountRepo.getQuoteCurrencyFlow().distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(((WalletPresenter) view)::showMessage, ((WalletPresenter) view)::onError));

        // Only changes in the flag reach handleRefresh, so a repeated value does not trigger it
        // again.
        disposables.add(balanceRepo.needToShowProposal().distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(this::handleRefresh, view::onError)
        );

        // There are two subscriptions on the same coin stream. This one passes the raw bid to
        // addTransaction; the next passes the bid times the wallet balance to updateTransaction.
        disposables.add(walletSync.observeCoins()
                .withLatestFrom(walletSubject, WalletMainPresenter::mapBalance)
                .filter(WalletMainPresenter::hasMatch)
                .observeOn(schedulers.mainThread())
                .subscribe(this::onTransactionAdded, view::onError));

        disposables.add(walletSync.observeCoins()
                .withLatestFrom(walletSubject, WalletMainPresenter::mapScaledBalance)
                .filter(WalletMainPresenter::hasScaledMatch)
                .observeOn(schedulers.mainThread())
                .subscribe(this::onTransactionUpdated, view::onError));

        // The loads start only after every observer above is in place. Their own subscriptions
        // ignore results (emptyAction) and handle only progress and errors.
        refreshWallets(false);
        loadSummary();
        loadTransactions();
        balanceRepo.observeSettings();
    }

    /**
     * Sorts the wallets by the saved order and shows them.
     *
     * @param result wallets, currencies and wallet settings
     */
    @SuppressWarnings("unchecked")
    private void applySortedData(Tuple result) throws Exception {
        List<Wallet> wallets = (List<Wallet>) result.getValue(0);
        List<Crypto> currencies = (List<Crypto>) result.getValue(1);
        WalletSettings settings = (WalletSettings) result.getValue(2);

        // Sorts the list in place, in the order compareWallets defines.
        Collections.sort(wallets, (w1, w2) -> compareWallets(settings, w1, w2));

        // The flag is true when more currencies exist than wallets. For example, 5 currencies and
        // 3 wallets give true, while 3 and 3 give false.
        view.showTransactions(wallets, currencies.size() > wallets.size());

        Set<String> ids = collectWalletIds(wallets);
        // Points the coin sync source at the coin codes of the wallets now shown.
        walletSync.subscribe(ids);

        // From here on, the start callbacks turn the refresh indicator on.
        if (firstLoad) {
            firstLoad = false;
        }
    }

    @SuppressWarnings("ConstantConditions")
    private static int compareWallets(WalletSettings settings, Wallet w1, Wallet w2) {
        // When both wallets have saved positions, the lower position comes first; for example,
        // position 0 sorts before position 2.
        if (settings.getWalletOrder().containsKey(w1.getCoinCode()) && settings.getWalletOrder().containsKey(w2.getCoinCode())) {
            return Integer.compare(settings.getWalletOrder().get(w1.getCoinCode()), settings.getWalletOrder().get(w2.getCoinCode()));
        } else if (settings.getWalletOrder().containsKey(w1.getCoinCode())) {
            // A wallet with a saved position comes before one without.
            return -1;
        } else if (settings.getWalletOrder().containsKey(w2.getCoinCode())) {
            return 1;
        } else {
            // When neither wallet has a saved position, the one with the smaller createdAt comes
            // first, and equal times rank as equal.
            long tw1 = w1.getCreatedAt();
            long tw2 = w2.getCreatedAt();
            return tw1 < tw2 ? -1 : (tw1 == tw2 ? 0 : 1);
        }
    }

    private void handleRefresh(Boolean refresh) throws Exception {
        // A true value logs out through the attached object and snoozes the proposal; false does
        // nothing.
        if (refresh) {
            view.onLogout();
            balanceRepo.snoozeProposal();
        }
    }

    private static Tuple mapBalance(Crypto price, Wallet wallet) throws Exception {
        // Codes are compared ignoring case, so price code "btc" matches wallet "BTC". A mismatch
        // returns an empty Tuple, which hasMatch then filters out.
        if (!price.getCode().equalsIgnoreCase(wallet.getCoinCode())) {
            return new Tuple();
        }
        Money money = new Money(price.getBid(), price.getConversionCurrency());
        return new Tuple(wallet.getCoinCode(), money);
    }

    private static boolean hasMatch(Tuple result) throws Exception {
        return result.size() > 0;
    }

    private void onTransactionAdded(Tuple result) throws Exception {
        view.addTransaction((String) result.getValue(0), (Money) result.getValue(1));
    }

    private static Tuple mapScaledBalance(Crypto price, Wallet wallet) throws Exception {
        if (!price.getCode().equalsIgnoreCase(wallet.getCoinCode())) {
            return new Tuple();
        }
        // Values the wallet's whole balance. For example, a bid of 100 and a balance of 0.5 give
        // 50 in the conversion currency; a mismatch yields an empty Tuple, as in mapBalance.
        Money money = new Money(price.getBid().multiply(wallet.getBalance()), price.getConversionCurrency());
        return new Tuple(wallet.getCoinCode(), money);
    }

    private static boolean hasScaledMatch(Tuple result) throws Exception {
        return result.size() > 0;
    }

    private void onTransactionUpdated(Tuple result) throws Exception {
        view.updateTransaction((String) result.getValue(0), (Money) result.getValue(1));
    }

    @Override
    public void setLoading(boolean clear) {
        // clear() disposes the subscriptions but keeps the container usable, so hideLoading can
        // add new ones later. The balance subscription lives outside it and is disposed
        // separately.
        disposables.clear();
        cancelRequests();
        // When clear is set, cached wallets and settings are also dropped and the balance source
        // is disposed.
        if (clear) {
            transactionRepo.clearWallets();
            transactionRepo.clearWalletsSettings();
            balanceRepo.dispose();
        }
    }

    @Override
    public void refreshWallets(boolean force) {
        // Wallets are always requested with true; only the currencies request below uses the
        // caller's force flag. Each request sets the refresh indicator on start and turns it off
        // on finish.
        disposables.add(transactionRepo.obtainWallets(true)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onWalletsStarted)
                .doFinally(this::onLoadFinished)
                .subscribe(RxHandlers.emptyAction, view::onError));

        disposables.add(transactionRepo.obtainWalletsCurrencies(force)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onTransactionsStarted)
                .doFinally(this::onWalletsFinished)
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    private void onWalletsStarted(Disposable disposable) throws Exception {
        view.setRefreshing(!firstLoad);
    }

    private void onLoadFinished() throws Exception {
        view.setRefreshing(false);
    }

    private void onTransactionsStarted(Disposable disposable) throws Exception {
        view.setRefreshing(!firstLoad);
    }

    private void onWalletsFinished() throws Exception {
        view.setRefreshing(false);
    }

    @Override
    public void showWallet(Wallet wallet) {
        // Emits first, so the price streams pair later coin updates with this wallet.
        walletSubject.onNext(wallet);
        // Drops the previous wallet's balance subscription, so only the latest wallet's balance is
        // shown.
        cancelRequests();
        // Keeps the first broker entry whose code matches the wallet, ignoring case. Emissions
        // with no match are skipped by isNotEmpty before firstBalance calls get(0).
        refreshDisposable = transactionRepo
                .observeBrokerCrypto()
                .map(array -> filterByWallet(wallet, array))
                .filter(WalletMainPresenter::isNotEmpty)
                .map(WalletMainPresenter::firstBalance)
                .observeOn(schedulers.mainThread())
                .subscribe(view::showBalance, view::onError);
    }

    private static List filterByWallet(Wallet wallet, List array) throws Exception {
        return CollectionUtils.filter(array, (Predicate<Crypto>) crypto -> matchesWallet(wallet, crypto));
    }

    private static boolean matchesWallet(Wallet wallet, Crypto crypto) {
        return crypto.getCode().equalsIgnoreCase(wallet.getCoinCode());
    }

    private static boolean isNotEmpty(List array) throws Exception {
        return !array.isEmpty();
    }

    private static Crypto firstBalance(List array) throws Exception {
        return (Crypto) array.get(0);
    }

    @Override
    public void clearTransactions() {
        // Connects the live coin source whose updates feed the price streams set up in
        // hideLoading.
        walletSync.connect();
    }

    @Override
    public void loadMore() {
        // Disconnects the live coin source, which stops those price updates.
        walletSync.disconnect();
    }

    private void loadSummary() {
        disposables.add(transactionRepo
                .obtainAllBrokerCrypto()
                .observeOn(schedulers.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    private void cancelRequests() {
        refreshDisposable.dispose();
    }

    private Set<String> collectWalletIds(List<Wallet> wallets) {
        // The set is sized to the list, and duplicate coin codes keep a single entry.
        Set<String> keys = new HashSet<>(wallets.size());
        for (Wallet w : wallets) {
            keys.add(w.getCoinCode());
        }
        return keys;
    }

    private void loadTransactions() {
        // Errors from the settings load go through handleError rather than straight to onError.
        disposables.add(transactionRepo.obtainWalletsSettings(true)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onLoadStarted)
                .doFinally(this::onTransactionsFinished)
                .subscribe(RxHandlers.emptyAction, this::handleError)
        );
    }

    private void onLoadStarted(Disposable disposable) throws Exception {
        view.setRefreshing(!firstLoad);
    }

    private void onTransactionsFinished() throws Exception {
        view.setRefreshing(false);
    }

    private void handleError(Throwable error) throws Exception {
        if (error instanceof RestException) {
            // Only a RestException with code 137 is swallowed. Every other error, REST or not, is
            // passed on.
            if (((RestException) error).getCode() != 137) {
                view.onError(error);
            }
        } else {
            view.onError(error);
        }
    }

}

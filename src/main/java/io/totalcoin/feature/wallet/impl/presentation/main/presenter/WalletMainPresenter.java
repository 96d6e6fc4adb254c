package io.totalcoin.feature.wallet.impl.presentation.main.presenter;

import io.reactivex.b.b_2;
import io.reactivex.b.c_2;
import io.reactivex.f_2;
import io.totalcoin.feature.market.data.account.AccountRepository;
import io.totalcoin.feature.market.data.sync.WalletSync;
import io.totalcoin.feature.wallet.impl.domain.balance.BalanceSource;
import io.totalcoin.feature.wallet.impl.domain.transactions.TransactionApi;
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

/**
 * Drives the wallet screen through the attached WalletPresenter. attachView must run before
 * hideLoading, because view::onError is bound when the subscriptions are built and throws
 * NullPointerException on a null view.
 */
public class WalletMainPresenter implements WalletView {

    private final TransactionApi transactionRepo;
    private final AccountRepository accountRepo;
    private final BalanceSource balanceRepo;

    private WalletPresenter view;
    /**
     * Initialised here so cancelRequests has something to cancel before the first showWallet.
     */
    private b_2 refreshDisposable = c_2.a();
    private final io.reactivex.b.a_2 disposables;
    /**
     * While true, load starts report setRefreshing(false), so the first load does not show the
     * refresh indicator. It turns false after the first sorted wallet list is applied.
     */
    private boolean firstLoad = true;
    /**
     * Holds the wallet passed to showWallet; both price streams pair each price with it.
     */
    private final io.reactivex.g.a_2<Wallet> walletSubject = io.reactivex.g.a_2.n();

    private final WalletSync walletSync;
    private final SchedulerProvider schedulers;

    public WalletMainPresenter(AccountRepository accountApi, TransactionApi transactionApi, WalletSync walletSyncSource, SchedulerProvider schedulerProvider, BalanceSource balanceSource) {
        this.accountRepo = ObjectUtils.requireNonNull(accountApi);
        this.transactionRepo = ObjectUtils.requireNonNull(transactionApi);
        this.walletSync = ObjectUtils.requireNonNull(walletSyncSource);
        this.schedulers = ObjectUtils.requireNonNull(schedulerProvider);
        this.balanceRepo = ObjectUtils.requireNonNull(balanceSource);
        disposables = new io.reactivex.b.a_2();
    }

    @Override
    public void attachView(WalletPresenter view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // The three sources are packed into one Tuple in this order, and applySortedData reads
        // them back by index 0, 1 and 2.
        disposables.a(f_2.a(
                transactionRepo.observeWallets(),
                transactionRepo.observeWalletsCurrencies(),
                transactionRepo.observeWalletsSettings(),
                (wallets, currencies, settings) -> new Tuple(wallets, currencies, settings))
                .a(schedulers.mainThread())
                .a(this::applySortedData, view::onError)
        );
        disposables.a(accountRepo.observeMessages().e()
                .a(schedulers.mainThread())
                .a(((WalletPresenter) view)::showMessage, ((WalletPresenter) view)::onError));

        disposables.a(balanceRepo.observeLogout().e()
                .a(schedulers.mainThread())
                .a(this::handleRefresh, view::onError)
        );

        // A price for another coin maps to an empty Tuple, which hasMatch drops, so only the
        // selected wallet's bid reaches the view.
        disposables.a(walletSync.observePrices()
                .a(walletSubject, WalletMainPresenter::mapBalance)
                .a(WalletMainPresenter::hasMatch)
                .a(schedulers.mainThread())
                .a(this::onTransactionAdded, view::onError));

        // Same pairing, but the money is bid times wallet balance. For example, bid 2.5 and
        // balance 4 give 10 in the price's conversion currency.
        disposables.a(walletSync.observePrices()
                .a(walletSubject, WalletMainPresenter::mapScaledBalance)
                .a(WalletMainPresenter::hasScaledMatch)
                .a(schedulers.mainThread())
                .a(this::onTransactionUpdated, view::onError));

        setLoading2(false);
        loadSummary();
        loadTransactions();
        balanceRepo.start();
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

        // Sorts the received list in place.
        Collections.sort(wallets, (w1, w2) -> compareWallets(settings, w1, w2));

        // For example, 5 currencies and 3 wallets give more = true.
        view.showTransactions(wallets, currencies.size() > wallets.size());

        Set<String> ids = collectWalletIds(wallets);
        // Prices are watched for exactly the listed coin codes; duplicate codes collapse in the
        // set.
        walletSync.watchCoins(ids);

        if (firstLoad) {
            firstLoad = false;
        }
    }

    @SuppressWarnings("ConstantConditions")
    private static int compareWallets(WalletSettings settings, Wallet w1, Wallet w2) {
        // The saved order is used only when both coin codes have a position. The values are
        // unboxed, so a null position would throw.
        if (settings.getWalletOrder().containsKey(w1.getCoinCode()) && settings.getWalletOrder().containsKey(w2.getCoinCode())) {
            return Integer.compare(settings.getWalletOrder().get(w1.getCoinCode()), settings.getWalletOrder().get(w2.getCoinCode()));
        } else {
            long tw1 = w1.getCreatedAt();
            long tw2 = w2.getCreatedAt();
            // Otherwise the older wallet comes first, as Long.compare would order them.
            return tw1 < tw2 ? -1 : (tw1 == tw2 ? 0 : 1);
        }
    }

    /**
     * Only a true emission logs out. The logout is acknowledged after the view has handled it.
     */
    private void handleRefresh(Boolean refresh) throws Exception {
        if (refresh) {
            view.onLogout();
            balanceRepo.acknowledgeLogout();
        }
    }

    private static Tuple mapBalance(Crypto price, Wallet wallet) throws Exception {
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
        Money money = new Money(price.getBid().multiply(wallet.getBalance()), price.getConversionCurrency());
        return new Tuple(wallet.getCoinCode(), money);
    }

    private static boolean hasScaledMatch(Tuple result) throws Exception {
        return result.size() > 0;
    }

    private void onTransactionUpdated(Tuple result) throws Exception {
        view.updateTransaction((String) result.getValue(0), (Money) result.getValue(1));
    }

    /**
     * cancelRequests also ends the balance subscription from showWallet. With clear, the
     * repositories and balance source are reset as well.
     */
    @Override
    public void setLoading(boolean clear) {
        disposables.c();
        cancelRequests();
        if (clear) {
            transactionRepo.reset();
            transactionRepo.resetCache();
            balanceRepo.clear();
        }
    }

    @Override
    public void setLoading2(boolean force) {
        // Wallets are always refreshed with true; only the currency refresh follows force.
        disposables.a(transactionRepo.refreshWallets(true)
                .a(schedulers.mainThread())
                .b(this::onWalletsStarted)
                .c(this::onLoadFinished)
                .a(RxHandlers.emptyAction, view::onError));

        disposables.a(transactionRepo.refreshCurrencies(force)
                .a(schedulers.mainThread())
                .b(this::onTransactionsStarted)
                .c(this::onWalletsFinished)
                .a(RxHandlers.emptyAction, view::onError));
    }

    private void onWalletsStarted(b_2 disposable) throws Exception {
        view.setRefreshing(!firstLoad);
    }

    private void onLoadFinished() throws Exception {
        view.setRefreshing(false);
    }

    private void onTransactionsStarted(b_2 disposable) throws Exception {
        view.setRefreshing(!firstLoad);
    }

    private void onWalletsFinished() throws Exception {
        view.setRefreshing(false);
    }

    @Override
    public void showWallet(Wallet wallet) {
        // The wallet is published before resubscribing, so price streams already pair with it. The
        // previous balance subscription is then replaced.
        walletSubject.b_(wallet);
        cancelRequests();
        // Shows the first crypto whose code matches the wallet coin ignoring case. Lists with no
        // match are skipped, so firstBalance never reads an empty list.
        refreshDisposable = transactionRepo
                .observeCryptos()
                .e(array -> filterByWallet(wallet, array))
                .a(WalletMainPresenter::isNotEmpty)
                .e(WalletMainPresenter::firstBalance)
                .a(schedulers.mainThread())
                .a(view::showBalance, view::onError);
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
        walletSync.start();
    }

    @Override
    public void loadMore() {
        walletSync.stop();
    }

    private void loadSummary() {
        disposables.a(transactionRepo
                .fetchSummary()
                .a(schedulers.mainThread())
                .a(RxHandlers.emptyAction, view::onError));
    }

    private void cancelRequests() {
        refreshDisposable.a();
    }

    private Set<String> collectWalletIds(List<Wallet> wallets) {
        Set<String> keys = new HashSet<>(wallets.size());
        for (Wallet w : wallets) {
            keys.add(w.getCoinCode());
        }
        return keys;
    }

    private void loadTransactions() {
        // Errors go through handleError instead of straight to the view.
        disposables.a(transactionRepo.refreshSettings(true)
                .a(schedulers.mainThread())
                .b(this::onLoadStarted)
                .c(this::onTransactionsFinished)
                .a(RxHandlers.emptyAction, this::handleError)
        );
    }

    private void onLoadStarted(b_2 disposable) throws Exception {
        view.setRefreshing(!firstLoad);
    }

    private void onTransactionsFinished() throws Exception {
        view.setRefreshing(false);
    }

    private void handleError(Throwable error) throws Exception {
        if (error instanceof RestException) {
            // A RestException with code 137 is not reported; every other error reaches the view.
            if (((RestException) error).getCode() != 137) {
                view.onError(error);
            }
        } else {
            view.onError(error);
        }
    }

}

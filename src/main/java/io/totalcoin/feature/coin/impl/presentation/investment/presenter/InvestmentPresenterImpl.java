/*
 * Drives the investment screen by subscribing to coin, order limit, wallet and quote currency
 * streams and pushing each update to the view on the main thread. It also starts one-off requests
 * that report only completion or error. Each kind of request keeps its own Disposable, and that
 * Disposable is disposed before the next request of the same kind starts, so at most one of each
 * kind is alive. hideLoading opens the streams, and it uses the view, so attachView must run
 * first. Estimates are computed locally from the last coin value.
 */
package io.totalcoin.feature.coin.impl.presentation.investment.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.coin.impl.investment.InvestmentRepository;
import io.totalcoin.feature.coin.impl.presentation.investment.InvestmentContract;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;

import java.math.BigDecimal;
import java.math.RoundingMode;

import static io.totalcoin.lib.core.utils.ObjectUtils.parseDecimal;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class InvestmentPresenterImpl implements InvestmentContract.InvestmentPresenter {

    private final InvestmentRepository interactor;
    private final UserApi2 walletInteractor;
    private final SchedulerProvider schedulers;
    private final CompositeDisposable disposables;
    /**
     * Each kind of request has its own handle, so a new request cancels only its own predecessor.
     */
    private Disposable investDisposable;
    private Disposable balanceDisposable;
    private Disposable priceDisposable;
    private Disposable loadPriceDisposable;
    private InvestmentContract.InvestmentView view;
    /**
     * The last coin value from observeCoin; estimate and estimateCoins return zeros while it is
     * null.
     */
    private Crypto investment;
    /**
     * Set by setTargetCurrency and read when the quote currency stream emits; if the stream emits
     * first, null is passed on to requestCoin.
     */
    private String targetCurrency;

    public InvestmentPresenterImpl(InvestmentRepository interactor,
                                   UserApi2 walletInteractor,
                                   SchedulerProvider schedulers) {
        this.interactor = requireNonNull(interactor);
        this.walletInteractor = requireNonNull(walletInteractor);
        this.schedulers = requireNonNull(schedulers);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(InvestmentContract.InvestmentView investmentView) {
        this.view = requireNonNull(investmentView);
    }

    @Override
    public void hideLoading() {
        // The bound references view::showTicker and view::showWallet capture the current view at
        // this point and throw NullPointerException if attachView has not run.
        disposables.add(
                interactor.observeCoin()
                        .distinctUntilChanged()
                        .observeOn(schedulers.mainThread())
                        .subscribe(this::onInvestmentLoaded)
        );

        disposables.add(
                interactor.observeOrderLimit()
                        .filter(InvestmentPresenterImpl::isNotEmpty)
                        .observeOn(schedulers.mainThread())
                        .subscribe(this.view::showTicker)
        );

        disposables.add(
                interactor.observeBitcoinWallet()
                        .distinctUntilChanged()
                        .observeOn(schedulers.mainThread())
                        .subscribe(this.view::showWallet)
        );

        // Each new quote currency is shown, and it starts a fresh coin request for targetCurrency.
        disposables.add(
                walletInteractor.getQuoteCurrencyFlow()
                        .distinctUntilChanged()
                        .observeOn(schedulers.mainThread())
                        .subscribe(this::onCurrencyLoaded)
        );
    }

    @Override
    public void setTargetCurrency(String currency) {
        this.targetCurrency = requireNonNull(currency);
    }

    @Override
    public void setLoading(boolean flag) {
        // Disposes every single request and clears the shared streams; clear, unlike dispose,
        // leaves the CompositeDisposable usable, so hideLoading can subscribe again.
        cancelPrice();
        cancelLoadPrice();
        cancelInvest();
        cancelRefresh();
        disposables.clear();
    }

    private void onInvestmentLoaded(Crypto investmentTotalCoins) {
        investment = investmentTotalCoins;
        view.showInvestment(investment);
        if (investment != null) {
            view.setLoading(false);
            view.showError();
        }
    }

    private static boolean isNotEmpty(OrderLimit order) {
        return !order.equals(OrderLimit.EMPTY);
    }

    private void onCurrencyLoaded(String currency) {
        view.showCurrency(currency);
        loadInvestments(targetCurrency, currency);
    }

    public void loadInvestments(final String targetCurrency, String currentCurrency) {
        view.setLoading(true);
        // Any earlier coin request is disposed first, so only the latest one can end loading or
        // report an error.
        cancelLoadPrice();
        loadPriceDisposable = interactor.requestCoin(targetCurrency)
                .observeOn(schedulers.mainThread())
                .subscribe(InvestmentPresenterImpl::doNothing, this::onBalanceError);
    }

    private static void doNothing() {
    }

    private void onBalanceError(Throwable throwable) {
        view.setLoading(false);
        view.onError(throwable);
    }

    @Override
    public void estimate(String value, int loadPrice) {
        BigDecimal ask = BigDecimal.ZERO;
        BigDecimal bid = BigDecimal.ZERO;
        if (investment != null) {
            BigDecimal askDecimal = parseDecimal(value);
            BigDecimal bidDecimal = parseDecimal(value);
            // type 3 is priced at the bid rates, any other type at the ask rates
            if (loadPrice == 3) {
                bid = bidDecimal.multiply(investment.getBidBtc());
                ask = askDecimal.multiply(investment.getBid());
            } else {
                bid = bidDecimal.multiply(investment.getAskBtc());
                ask = askDecimal.multiply(investment.getAsk());
            }
        }
        view.showEstimate(ask, bid);
    }

    @Override
    public void estimateCoins(String value, int loadPrice) {
        BigDecimal calculatedAskCoins = BigDecimal.ZERO;
        BigDecimal calculatedBidCoins = BigDecimal.ZERO;
        if (investment != null) {
            // The ratios divide the plain rate by the Btc rate to 8 decimal places with HALF_UP
            // rounding; a zero Btc rate makes divide throw ArithmeticException.
            BigDecimal askRate = investment.getAsk().divide(investment.getAskBtc(), 8, RoundingMode.HALF_UP);
            BigDecimal bidRate = investment.getBid().divide(investment.getBidBtc(), 8, RoundingMode.HALF_UP);

            BigDecimal askDecimal = parseDecimal(value);
            BigDecimal bidDecimal = parseDecimal(value);
            // For example, with type 3, bid 100, bidBtc 2 and value "10": bidRate = 50,
            // calculatedBidCoins = 10 / 100 = 0.10000000 and calculatedAskCoins = 10 / 50 =
            // 0.20000000.
            if (loadPrice == 3) {
                calculatedBidCoins = askDecimal.divide(investment.getBid(), 8, RoundingMode.HALF_UP);
                calculatedAskCoins = bidDecimal.divide(bidRate, 8, RoundingMode.HALF_UP);
            } else {
                calculatedBidCoins = askDecimal.divide(investment.getAsk(), 8, RoundingMode.HALF_UP);
                calculatedAskCoins = bidDecimal.divide(askRate, 8, RoundingMode.HALF_UP);
            }
        }
        view.showCoins(calculatedBidCoins, calculatedAskCoins);
    }

    @Override
    public void invest(String targetCurrency, String value, int direction) {
        // Any order still in flight is disposed before the amount is checked, even when the new
        // amount is then rejected.
        cancelInvest();
        BigDecimal bigDecimal = parseDecimal(value);
        // compareTo treats 0 and 0.00 alike, so any zero or negative amount stops here and never
        // reaches createOrder.
        if (bigDecimal.compareTo(BigDecimal.ZERO) <= 0) {
            view.hideProgress();
        } else {
            view.setLoading(true);
            investDisposable = interactor.createOrder(bigDecimal, direction, targetCurrency)
                    .observeOn(schedulers.mainThread())
                    .subscribe(this::onInvestSuccess, this::onInvestError);
        }
    }

    private void onInvestSuccess() {
        view.hideLoading();
    }

    private void onInvestError(Throwable throwable) {
        view.onError(throwable);
        view.showSuccess();
    }

    @Override
    public void loadPrice(String targetCurrency) {
        cancelPrice();
        // Only the latest order limit request stays alive; completion needs no action here, and
        // only errors reach the view.
        priceDisposable = interactor.requestOrderLimit(targetCurrency)
                .observeOn(schedulers.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError);
    }

    @Override
    public void loadWallet() {
        cancelRefresh();
        balanceDisposable = interactor.requestBitcoinWallet()
                .observeOn(schedulers.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError);
    }

    /**
     * The cancel helpers dispose but keep the old reference; disposing an already disposed handle
     * again has no effect in RxJava.
     */
    private void cancelPrice() {
        if (priceDisposable != null) {
            priceDisposable.dispose();
        }
    }

    private void cancelLoadPrice() {
        if (loadPriceDisposable != null) loadPriceDisposable.dispose();
    }

    private void cancelInvest() {
        if (investDisposable != null) {
            investDisposable.dispose();
        }
    }

    private void cancelRefresh() {
        if (balanceDisposable != null) {
            balanceDisposable.dispose();
        }
    }
}

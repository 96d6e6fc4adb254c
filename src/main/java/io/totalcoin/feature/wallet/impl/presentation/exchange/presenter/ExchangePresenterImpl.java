/*
 * Runs the coin-to-BTC sale screen's logic. hideLoading loads the chosen coin, BTC and the order
 * limits from the repository, and setLoading drops all of those streams and any pending order. The
 * entered amount lives in a BehaviorProcessor and is combined with both coins' prices, so the
 * fiat, BTC and fee figures are recomputed whenever any of them changes. Each loaded limit sets
 * the min–max range that onSwapClicked checks before it creates a sell order. attachView and
 * setCryptoCode must run before hideLoading, and all view calls are observed on the main-thread
 * scheduler.
 */
package io.totalcoin.feature.wallet.impl.presentation.exchange.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.totalcoin.feature.wallet.impl.fastexchange.FastExchangeRepository;
import io.totalcoin.feature.wallet.impl.presentation.exchange.ExchangeContract;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;
import io.totalcoin.lib.core.base.data.pojo.dto.Tuple;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

import org.reactivestreams.Subscription;

public class ExchangePresenterImpl implements ExchangeContract.ExchangePresenter {

    // Share of the amount that is converted; the remainder is shown as the service fee
    private static final BigDecimal NET_RATIO = new BigDecimal("0.99");
    /**
     * Together with NET_RATIO this sums to 1, so the shown net BTC plus the shown fee always
     * equals the full BTC value of the amount.
     */
    private static final BigDecimal FEE_RATIO = new BigDecimal("0.01");

    /**
     * Holds the load streams started by hideLoading and the combined amount stream. clear() in
     * setLoading disposes them but keeps the container usable, so the next hideLoading can add new
     * ones.
     */
    private final CompositeDisposable disposables;
    private final FastExchangeRepository repository;
    private final SchedulerProvider schedulers;

    private ExchangeContract.ExchangeView view;
    private String cryptoCode;
    /**
     * These are the bounds used by isAmountInRange, inclusive at both ends. They stay zero until a
     * limit with enough balance arrives, so until then every positive amount fails the range
     * check.
     */
    private BigDecimal minAmount = BigDecimal.ZERO;
    private BigDecimal maxAmount = BigDecimal.ZERO;
    /**
     * The default of zero lets combineLatest emit as soon as both coins are loaded, before
     * anything is typed, and keeps getValue in onSwapClicked from returning null.
     */
    private final BehaviorProcessor<BigDecimal> amountSubject = BehaviorProcessor.createDefault(BigDecimal.ZERO);
    /**
     * This processor and btcSubject have no default, so the combined stream waits until each coin
     * has been loaded once.
     */
    private final BehaviorProcessor<Crypto> cryptoSubject = BehaviorProcessor.create();
    private final BehaviorProcessor<Crypto> btcSubject = BehaviorProcessor.create();
    /**
     * Tracks only the latest sell order. It is kept outside the composite and is cancelled through
     * disposeOrder.
     */
    private Disposable sellDisposable;
    /**
     * Kept so that a newly loaded limit replaces the previous combined subscription instead of
     * stacking a second one.
     */
    private Disposable amountsDisposable;

    public ExchangePresenterImpl(FastExchangeRepository repository, SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(ExchangeContract.ExchangeView view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // cryptoCode must be set through setCryptoCode before onStart. The activity does this in
        // setupPresenter.
        disposables.add(repository.obtainCoin(cryptoCode)
                .observeOn(schedulers.mainThread())
                .subscribe(crypto -> {
                    onCryptoLoaded(crypto);
                }));

        // BTC prices become cryptoTo in updateAmounts and convert the received BTC into fiat.
        disposables.add(repository.obtainCoin("BTC")
                .observeOn(schedulers.mainThread())
                .subscribe(btcSubject::onNext));

        // Empty limits are filtered out. On subscribe, the form is hidden and progress is shown
        // until the first real limit reaches onLimitLoaded.
        disposables.add(repository.observeOrderLimit()
                .filter(ExchangePresenterImpl::isNotEmptyLimit)
                .observeOn(this.schedulers.mainThread())
                .doOnSubscribe((Subscription subscription) -> onLimitSubscribed(subscription))
                .subscribe(orderLimit -> onLimitLoaded(orderLimit)));

        // This call only triggers the load. Limits reach the screen through observeOrderLimit
        // above. shouldRetry accepts every error, and one retry is made before the error shows.
        disposables.add(repository.obtainOrderLimit(cryptoCode)
                .retry(1, ExchangePresenterImpl::shouldRetry)
                .observeOn(schedulers.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    @Override
    public void setLoading(boolean isFinishing) {
        disposeOrder();
        disposables.clear();
    }

    @Override
    public void setCryptoCode(String cryptoCode) {
        this.cryptoCode = ObjectUtils.requireNonNull(cryptoCode);
    }

    @Override
    public void onAmountChanged(BigDecimal amount) {
        amountSubject.onNext(ObjectUtils.requireNonNull(amount));
    }

    @Override
    public void onSwapClicked() {
        // Cancels any earlier order still in flight, so a repeated tap replaces that order rather
        // than running beside it.
        disposeOrder();
        final BigDecimal amount = amountSubject.getValue();
        // For example, with min 0.01 and max 0.5: 0.2 creates an order, 0 fails the positive
        // check, and 0.6 fails the range check, so the latter two show the invalid-value message.
        if (amount.compareTo(BigDecimal.ZERO) > 0
                && isAmountInRange(amount)) {
            // On success the view's onSellCompleted closes the screen. Errors go to onOrderError
            // and then view.onError.
            sellDisposable = repository.createSellOrder(amount, cryptoCode)
                    .observeOn(schedulers.mainThread())
                    .doOnSubscribe(disposable -> onOrderSubmitted(disposable))
                    .doOnError(throwable -> onOrderError(throwable))
                    .subscribe(view::onSellCompleted, view::onError);
        } else {
            view.showInvalidValue();
        }
    }

    private void onCryptoLoaded(Crypto crypto) throws Exception {
        // The coin is pushed into cryptoSubject before the balance is drawn, which lets the
        // combined stream start once BTC and an amount are also present.
        cryptoSubject.onNext(crypto);
        view.showBalance(crypto);
    }

    private static boolean isNotEmptyLimit(OrderLimit orderLimit) throws Exception {
        // An empty limit is recognised only through equals against the shared EMPTY instance.
        return !orderLimit.equals(OrderLimit.EMPTY);
    }

    /**
     * In the view, setSwapEnabled(true) shows the progress bar and disables the exchange button,
     * while setButtonEnabled(false) hides the form areas.
     */
    private void onLimitSubscribed(Subscription subscription) throws Exception {
        view.setButtonEnabled(false);
        view.setSwapEnabled(true);
    }

    private void onOrderSubmitted(Disposable orderDisposable) throws Exception {
        view.setSwapEnabled(true);
    }

    private void onOrderError(Throwable throwable) throws Exception {
        view.setSwapEnabled(false);
    }

    private void onLimitLoaded(OrderLimit orderLimit) {
        view.setSwapEnabled(false);
        view.setButtonEnabled(true);
        view.showAvailableBalance(NumberFormatter.formatCoin(orderLimit.getBalance(), cryptoCode));
        // This branch needs a balance of at least the minimum lot, and the lot sizes must not both
        // be zero. For example, balance 2, min 0.1 and max 5 give a range of 0.1 to 2. Otherwise
        // the bounds keep their previous values and the needed minimum is shown instead.
        if (orderLimit.getBalance().compareTo(orderLimit.getMinLotSize()) >= 0
                && !isBalanceZero(orderLimit)) {
            minAmount = orderLimit.getMinLotSize();
            maxAmount = orderLimit.getMaxLotSize().min(orderLimit.getBalance());
            view.showMinAmount(minAmount);
            view.showMaxAmount(maxAmount);
            view.setLoading(true);
        } else {
            view.showMinLotSize(NumberFormatter.formatCoin(orderLimit.getMinLotSize(), cryptoCode));
            view.setLoading(false);
        }

        // CompositeDisposable.remove also disposes the old combined subscription before the new
        // one is created.
        if (amountsDisposable != null) {
            disposables.remove(amountsDisposable);
        }
        amountsDisposable = Flowable.combineLatest(cryptoSubject,
                btcSubject,
                amountSubject,
                ExchangePresenterImpl::toTuple)
                .observeOn(schedulers.mainThread())
                .subscribe(tuple -> onTupleCombined(tuple));
        disposables.add(amountsDisposable);
    }

    /**
     * The argument order here (coin, BTC, amount) must match the index casts in onTupleCombined.
     */
    private static Tuple toTuple(Object object1, Object object2, Object object3) throws Exception {
        return new Tuple(object1,
                object2,
                object3);
    }

    private void onTupleCombined(Tuple tuple) throws Exception {
        updateAmounts((Crypto) tuple.getValue(0),
                (Crypto) tuple.getValue(1),
                (BigDecimal) tuple.getValue(2));
    }

    private void updateAmounts(Crypto cryptoFrom,
                               Crypto cryptoTo,
                               BigDecimal amount) {
        // The send value is the coin's fiat bid times the amount; for example, bid 3 and amount
        // 100 give 300 in its conversion currency.
        view.showSendFiatValue(NumberFormatter.formatFiat(cryptoFrom.getBid().multiply(amount),
                cryptoFrom.getConversionCurrency()));
        // For example, a BTC bid of 0.002 and an amount of 100 give 0.2 BTC gross, which is 0.198
        // BTC net here and a fee of 0.002 BTC below.
        BigDecimal fromInBtc = cryptoFrom.getBidBtc()
                .multiply(amount)
                .multiply(NET_RATIO);
        view.showReceiveBtcAmount(NumberFormatter.formatCoin(fromInBtc, "BTC"));
        // The receive value prices the net BTC at BTC's own fiat bid, so it already excludes the
        // fee.
        view.showReceiveFiatValue(NumberFormatter.formatFiat(cryptoTo.getBid().multiply(fromInBtc),
                cryptoTo.getConversionCurrency()));
        BigDecimal fee = cryptoFrom.getBidBtc()
                .multiply(amount)
                .multiply(FEE_RATIO);
        view.showServiceFee(NumberFormatter.formatCoin(fee, "BTC"));
    }

    /**
     * BigDecimal.compareTo ignores scale, so a zero written as 0.00 matches ZERO here.
     */
    private boolean isBalanceZero(OrderLimit orderLimit) {
        // This is true only when the minimum and maximum lot sizes are both zero.
        return orderLimit.getMinLotSize().compareTo(orderLimit.getMaxLotSize()) == 0
                && orderLimit.getMinLotSize().signum() == 0;
    }

    private void disposeOrder() {
        if (sellDisposable != null) {
            sellDisposable.dispose();
        }
    }

    private boolean isAmountInRange(BigDecimal amount) {
        return amount.compareTo(minAmount) >= 0
                && amount.compareTo(maxAmount) <= 0;
    }

    private static boolean shouldRetry(Throwable ex) throws Exception {
        return true;
    }

}

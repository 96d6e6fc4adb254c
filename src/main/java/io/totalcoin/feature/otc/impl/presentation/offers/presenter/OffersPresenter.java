/*
 * Drives the offer screen from repository streams. On start it subscribes to advertisement status,
 * to the coin quote combined with the floating margin, and to offer ids. It then starts coin
 * loading and offer-id fetching for the payment method's currency. Margin and fixed rate live in
 * BehaviorProcessors seeded with zero, so their latest values can be read synchronously when an
 * offer is submitted. Create and update take the first coin quote, choose the fixed or floating
 * repository call from a type string, run on the io scheduler and report on the main thread. Every
 * subscription goes into one CompositeDisposable that setLoading clears.
 */
package io.totalcoin.feature.otc.impl.presentation.offers.presenter;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.otc.impl.offer.OfferRepository;
import io.totalcoin.feature.otc.impl.presentation.offers.OffersContract;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.dto.Tuple;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.base.support.RxHandlers;

import java.math.BigDecimal;
import java.math.RoundingMode;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Presenter for creating and updating OTC offers. It needs attachView, setPaymentSystem and
 * setCrypto before hideLoading (start), or the callbacks and currency lookups hit null.
 */
public class OffersPresenter implements OffersContract.Presenter {
    /**
     * Divisor that turns a percentage margin into a multiplier in calculateTotal.
     */
    private static final BigDecimal ONE_HUNDRED = new BigDecimal(100);
    /**
     * Divisor for averaging ask and bid in calculateRate.
     */
    private static final BigDecimal TWO = new BigDecimal(2);

    private final OfferRepository repository;
    /**
     * Supplies the io and mainThread schedulers used by every chain here.
     */
    private final SchedulerProvider rateSettings;
    /**
     * Seeded with zero so combineLatest can emit a total as soon as the first coin arrives.
     * getValue returns zero rather than null before setFloatingMargin is called.
     */
    private final BehaviorProcessor<BigDecimal> floatingMargin = BehaviorProcessor.createDefault(BigDecimal.ZERO);
    /**
     * Nothing subscribes to it. Its latest value is read with getValue only in the FIXED branches,
     * and it stays zero until setFixedRate is called.
     */
    private final BehaviorProcessor<BigDecimal> fixedRate = BehaviorProcessor.createDefault(BigDecimal.ZERO);
    /**
     * clear() in setLoading disposes the held subscriptions but keeps the container usable, so a
     * later hideLoading can subscribe again.
     */
    private final CompositeDisposable disposables;

    /**
     * Its currency id selects what is loaded and how totals are formatted, and its id is sent with
     * every create and update request.
     */
    private OtcPaymentMethod paymentSystem;
    /**
     * Sent to getCoin and to both create calls; update requests do not send it.
     */
    private String crypto;
    private OffersContract.View view;

    public OffersPresenter(OfferRepository repository, SchedulerProvider rateSettings) {
        this.repository = requireNonNull(repository);
        this.rateSettings = requireNonNull(rateSettings);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(OffersContract.View view) {
        this.view = requireNonNull(view);
    }

    /**
     * Each subscription is held in disposables. The view callbacks dereference view, so attachView
     * must have run first. Called when the screen starts.
     */
    @Override
    public void hideLoading() {
        disposables.add(
                repository.observeAdvertisementStatus()
                        .observeOn(rateSettings.mainThread())
                    .subscribe(view::showOffer)
        );

        // Pairs each coin quote with the current floatingMargin value and yields a formatted total
        // for the screen.
        disposables.add(
                Flowable.combineLatest(repository.observeCoin(), floatingMargin, (coin, margin) -> calculateTotalPrice(coin, margin))
                        .observeOn(rateSettings.mainThread())
                        .subscribe(tuple -> onPriceCalculated(tuple))
        );

        // distinctUntilChanged drops an id equal to the previous one, so showOfferDetails runs
        // only when the id actually changes.
        disposables.add(
                repository.observeOfferId()
                        .distinctUntilChanged()
                        .observeOn(rateSettings.mainThread())
                        .subscribe(view::showOfferDetails)
        );

        // Both loads use the payment method's currency id and are added after the three observers
        // above.
        loadOfferData(paymentSystem.getCurrencyId());
        loadOfferRates(paymentSystem.getCurrencyId());
    }

    private Tuple calculateTotalPrice(Crypto coin, BigDecimal margin) throws Exception {
        // Index 0 keeps the coin so onPriceCalculated can recompute its mid rate. Index 1 is the
        // total formatted for the currency. For example, ask 101, bid 99 and margin 5 give 100.00
        // × 1.0500 = 105.000000 before formatting.
        return new Tuple(coin, NumberFormatter.formatFiat(calculateTotal(coin, margin), paymentSystem.getCurrencyId()));
    }

    private void onPriceCalculated(Tuple tuple) throws Exception {
        // Tuple values are untyped, so these casts depend on the order built in
        // calculateTotalPrice.
        view.showFixedRate(calculateRate((Crypto) tuple.getValue(0)));
        view.showError((String) tuple.getValue(1));
    }

    /**
     * Called when the screen stops. The loading argument is not read. Every subscription added to disposables is released
     * together.
     */
    @Override
    public void setLoading(boolean loading) {
        disposables.clear();
    }

    @Override
    public void setPaymentSystem(OtcPaymentMethod bankPaymentSystem) {
        this.paymentSystem = requireNonNull(bankPaymentSystem);
    }

    @Override
    public void setCrypto(String crypto) {
        this.crypto = requireNonNull(crypto);
    }


    @Override
    public void setFloatingMargin(BigDecimal floatingMargin) {
        // While hideLoading's subscriptions are active, each new margin re-runs combineLatest with
        // the latest coin, so the shown total follows the input at once.
        this.floatingMargin.onNext(requireNonNull(floatingMargin));
    }

    @Override
    public void setFixedRate(BigDecimal fixedRate) {
        // Only stored here; the value is read when an offer is submitted.
        this.fixedRate.onNext(requireNonNull(fixedRate));
    }

    @Override
    public void createOffer(long rateLimitMin, long rateLimitMax, String termsMessage, String side,
                            String rateFloatingSettings, boolean disableCrypto) {
        // firstOrError takes only the current coin quote; if observeCoin completes without one, a
        // NoSuchElementException goes to onCreateError. doFinally also runs when the chain is
        // disposed by setLoading, so the submit state is reset on stop too.
        disposables.add(
                repository.observeCoin()
                        .firstOrError()
                        .flatMapCompletable(coin -> createOfferRequest(rateFloatingSettings, rateLimitMin, rateLimitMax,
                                termsMessage, side, disableCrypto, coin))
                        .subscribeOn(rateSettings.io())
                        .observeOn(rateSettings.mainThread())
                        .doOnSubscribe(disposable -> onCreateStart(disposable))
                        .doFinally(() -> onCreateEnd())
                        .subscribe(RxHandlers.emptyAction, error -> onCreateError(error))
        );
    }

    /**
     * type must be exactly "FIXED" or "FLOATING". Any other value throws IllegalStateException
     * inside flatMapCompletable, which reaches onCreateError as an error instead of propagating to
     * the caller. A null type or side throws NullPointerException the same way.
     */
    private Completable createOfferRequest(String type, long rateLimitMin, long rateLimitMax,
                                   String paymentMessage, String side, boolean disableCrypto,
                                   Crypto coin) throws Exception {
        switch (type) {
            case "FIXED":
                final int bankPaymentSystemId = paymentSystem.getId();
                // Crypto counts as available for every SELL offer, and for any other side only
                // when disableCrypto is true; for example, BUY with false gives false.
                final boolean isCryptoAvailable = side.equals("SELL") || disableCrypto;

                // The fixed request sends the last value given to setFixedRate, while the floating
                // one below sends the last margin.
                return repository.createFixedAdvertisement(crypto, rateLimitMin, rateLimitMax, paymentMessage,
                        fixedRate.getValue(), bankPaymentSystemId, side, isCryptoAvailable);
            case "FLOATING":
                final int pbankPaymentSystemId = paymentSystem.getId();
                final boolean pisCryptoAvailable = side.equals("SELL") || disableCrypto;

                return repository.createFloatingAdvertisement(crypto, rateLimitMin, rateLimitMax, paymentMessage,
                        floatingMargin.getValue(), pbankPaymentSystemId, side, pisCryptoAvailable);
        }
        // Reached only when type matched neither case.
        throw new IllegalStateException("Unexpected behavior");
    }

    private void onCreateStart(Disposable disposable) throws Exception {
        view.setSubmitEnabled(true);
    }

    private void onCreateEnd() throws Exception {
        view.setSubmitEnabled(false);
    }

    private void onCreateError(Throwable error) throws Exception {
        // Errors from the request or from the type check are passed to the view's ErrorCallback.
        view.onError(error);
    }

    @Override
    public void updateOffer(String id, long rateLimitMin, long rateLimitMax, String termsMessage,
                            String side, String rateFloatingSettings, boolean disableCrypto) {
        // Same flow as createOffer, except the advertisement is addressed by id instead of crypto
        // and errors go straight to view::onError.
        disposables.add(
                repository.observeCoin()
                    .firstOrError()
                    .flatMapCompletable(coin -> updateOfferRequest(rateFloatingSettings, id, rateLimitMin, rateLimitMax,
                            termsMessage, side, disableCrypto, coin))
                    .subscribeOn(rateSettings.io())
                    .observeOn(rateSettings.mainThread())
                    .doOnSubscribe(disposable -> onUpdateStart(disposable))
                    .doFinally(() -> onUpdateEnd())
                    .subscribe(RxHandlers.emptyAction, view::onError)
        );
    }

    /**
     * Same branch rules as createOfferRequest: exact "FIXED" or "FLOATING", otherwise an
     * IllegalStateException is delivered to the subscriber.
     */
    private Completable updateOfferRequest(String type, String id, long rateLimitMin, long rateLimitMax,
                                   String paymentMessage, String side, boolean disableCrypto,
                                   Crypto coin) throws Exception {
        switch (type) {
            case "FIXED":
                final int bankPaymentSystemId = paymentSystem.getId();
                final boolean isCryptoAvailable = side.equals("SELL") || disableCrypto;

                return repository.updateFixedAdvertisement(id, rateLimitMin, rateLimitMax, paymentMessage,
                        fixedRate.getValue(), bankPaymentSystemId, side, isCryptoAvailable);
            case "FLOATING":
                final int newbankPaymentSystemId = paymentSystem.getId();
                final boolean newisCryptoAvailable = side.equals("SELL") || disableCrypto;

                return repository.updateFloatingAdvertisement(id, rateLimitMin, rateLimitMax, paymentMessage,
                        floatingMargin.getValue(), newbankPaymentSystemId, side, newisCryptoAvailable);
        }
        throw new IllegalStateException("Unexpected behavior");
    }

    private void onUpdateStart(Disposable disposable) throws Exception {
        view.setSubmitEnabled(true);
    }

    private void onUpdateEnd() throws Exception {
        view.setSubmitEnabled(false);
    }

    @Override
    public void loadOffer(String id) {
        // Calls changeAdvertisementStatus with true for this id, and only success calls the view's
        // hideLoading. No subscribeOn is applied here, so threading for the call is left to the
        // repository's stream.
        disposables.add(
                repository.changeAdvertisementStatus(id, true)
                        .observeOn(rateSettings.mainThread())
                        .subscribe(offer -> onOfferLoaded(offer), view::onError)
        );
    }

    private void onOfferLoaded(OtcBankPaymentSystem offer) throws Exception {
        view.hideLoading();
    }

    @Override
    public void loadOfferDetails(String id) {
        // Calls deleteAdvertisement for this id; on completion the view's showCreated runs, and on
        // failure its onError.
        disposables.add(
                repository.deleteAdvertisement(id)
                        .observeOn(rateSettings.mainThread())
                        .subscribe(view::showCreated, view::onError)
        );
    }

    /**
     * Returns the mid rate times (margin + 100) / 100, with that factor rounded HALF_UP to 4
     * places. Margin -2.5 gives 0.9750, and 100.00 × 0.9750 = 97.500000. Margin 0.005 gives
     * 1.00005, rounded to 1.0001.
     */
    private BigDecimal calculateTotal(Crypto coin, BigDecimal margin) {
        final BigDecimal total = calculateRate(coin);
        margin = margin.add(ONE_HUNDRED)
                .divide(ONE_HUNDRED, 4, RoundingMode.HALF_UP);

        return total.multiply(margin);
    }

    private void loadOfferData(String currencyId) {
        // getCoin is a Completable: the view's loading flag goes true on subscribe and false on
        // completion or error. doOnSubscribe comes after observeOn, so it runs on the thread that
        // calls hideLoading.
        disposables.add(
                repository.getCoin(crypto, currencyId)
                        .observeOn(rateSettings.mainThread())
                        .doOnSubscribe(disposable -> onLoadStart(disposable))
                        .subscribe(() -> onLoadEnd(), error -> onLoadError(error))
        );
    }

    private void onLoadStart(Disposable disposable) throws Exception {
        view.setLoading(true);
    }

    private void onLoadEnd() throws Exception {
        view.setLoading(false);
    }

    /**
     * A failure that outlasts the repository's retry ends the loading state and is reported.
     */
    private void onLoadError(Throwable error) throws Exception {
        view.setLoading(false);
        view.onError(error);
    }

    private void loadOfferRates(String currencyId) {
        // Only failures reach the view; completion needs no handling.
        disposables.add(
                repository.fetchOfferId(currencyId)
                        .observeOn(rateSettings.mainThread())
                    .subscribe(RxHandlers.emptyAction, view::onError)
        );
    }

    /**
     * Averages ask and bid, rounded HALF_UP to 2 places: ask 100.005 and bid 100.000 give 200.005
     * / 2 = 100.0025, which becomes 100.00. A null ask or bid throws NullPointerException.
     */
    private BigDecimal calculateRate(Crypto coin) {
        requireNonNull(coin);

        return coin.getAsk()
                .add(coin.getBid())
                .divide(TWO, 2, RoundingMode.HALF_UP);
    }
}

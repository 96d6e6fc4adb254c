package io.totalcoin.feature.otc.impl.presentation.offers.presenter;

import io.reactivex.b.b_2;
import io.reactivex.d.f;
import io.reactivex.d_2;
import io.reactivex.f_2;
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
 * Presenter for creating and updating OTC offers. It needs showData, setPaymentSystem and
 * setCrypto before subscribe, or the callbacks and currency lookups hit null.
 */
public class OffersPresenter implements OffersContract.Presenter {
    /**
     * Turns a percentage margin into a multiplier, e.g. 2.5 becomes (2.5 + 100) / 100 = 1.0250.
     */
    private static final BigDecimal ONE_HUNDRED = new BigDecimal(100);
    /**
     * Divisor for the ask/bid midpoint in calculateRate.
     */
    private static final BigDecimal TWO = new BigDecimal(2);

    private final OfferRepository repository;
    private final SchedulerProvider rateSettings;
    /**
     * Both values start at BigDecimal.ZERO, so a price can be shown before the user enters
     * anything.
     */
    private final io.reactivex.g.a_2<BigDecimal> fixedRate = io.reactivex.g.a_2.c(BigDecimal.ZERO);
    private final io.reactivex.g.a_2<BigDecimal> floatingMargin = io.reactivex.g.a_2.c(BigDecimal.ZERO);
    private final io.reactivex.b.a_2 disposables;

    private OtcPaymentMethod paymentSystem;
    private String crypto;
    private OffersContract.View view;

    public OffersPresenter(OfferRepository repository, SchedulerProvider rateSettings) {
        this.repository = requireNonNull(repository);
        this.rateSettings = requireNonNull(rateSettings);
        this.disposables = new io.reactivex.b.a_2();
    }

    @Override
    public void showData(OffersContract.View view) {
        this.view = requireNonNull(view);
    }

    /**
     * Each subscription is held in disposables. The view callbacks dereference view, so showData
     * must have run first.
     */
    @Override
    public void subscribe() {
        disposables.a(
                repository.observeAdvertisementStatus()
                        .a(rateSettings.mainThread())
                    .d(view::showOffer)
        );

        // Pairs each coin quote with the current fixedRate value and yields a formatted total for
        // the screen.
        disposables.a(
                f_2.a(repository.observeCoin(), fixedRate, (coin, margin) -> calculateTotalPrice(coin, margin))
                        .a(rateSettings.mainThread())
                        .d(tuple -> onPriceCalculated(tuple))
        );

        disposables.a(
                repository.observeOfferId()
                        .e()
                        .a(rateSettings.mainThread())
                        .d(view::showOfferDetails)
        );

        // Both loads take the payment method's currency id and throw NullPointerException if
        // setPaymentSystem was never called.
        loadOfferData(paymentSystem.getCurrencyId());
        loadOfferRates(paymentSystem.getCurrencyId());
    }

    /**
     * Tuple order matters: index 0 is the Crypto and index 1 the formatted String.
     * onPriceCalculated casts them back in that order.
     */
    private Tuple calculateTotalPrice(Crypto coin, BigDecimal margin) throws Exception {
        return new Tuple(coin, NumberFormatter.formatFiat(calculateTotal(coin, margin), paymentSystem.getCurrencyId()));
    }

    /**
     * Relies on the tuple order from calculateTotalPrice. Swapping the order makes these casts
     * throw ClassCastException.
     */
    private void onPriceCalculated(Tuple tuple) throws Exception {
        view.showFixedRate(calculateRate((Crypto) tuple.getValue(0)));
        view.showError((String) tuple.getValue(1));
    }

    /**
     * The loading argument is not read. Every subscription added to disposables is released
     * together.
     */
    @Override
    public void unsubscribe(boolean loading) {
        disposables.c();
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
    public void setFixedRate(BigDecimal fixedRate) {
        this.fixedRate.b_(requireNonNull(fixedRate));
    }

    @Override
    public void setFloatingMargin(BigDecimal floatingMargin) {
        this.floatingMargin.b_(requireNonNull(floatingMargin));
    }

    @Override
    public void createOffer(long rateLimitMin, long rateLimitMax, String termsMessage, String side,
                            String rateFloatingSettings, boolean disableCrypto) {
        disposables.a(
                repository.observeCoin()
                        .f()
                        .c(coin -> createOfferRequest(rateFloatingSettings, rateLimitMin, rateLimitMax,
                                termsMessage, side, disableCrypto, coin))
                        .b(rateSettings.io())
                        .a(rateSettings.mainThread())
                        .b(disposable -> onCreateStart(disposable))
                        .c(() -> onCreateEnd())
                        .a(RxHandlers.emptyAction, error -> onCreateError(error))
        );
    }

    /**
     * type must be exactly "FIXED" or "FLOATING", and the match is case-sensitive. Any other value
     * throws IllegalStateException, and a null type throws NullPointerException from the switch.
     * Crypto counts as available when side is "SELL" or disableCrypto is true. The coin argument
     * is not read.
     */
    private d_2 createOfferRequest(String type, long rateLimitMin, long rateLimitMax,
                                   String paymentMessage, String side, boolean disableCrypto,
                                   Crypto coin) throws Exception {
        switch (type) {
            case "FIXED":
                final String bankPaymentSystemId = paymentSystem.getId();
                final boolean isCryptoAvailable = side.equals("SELL") || disableCrypto;

                return repository.createFixedAdvertisement(crypto, rateLimitMin, rateLimitMax, paymentMessage,
                        floatingMargin.d(), bankPaymentSystemId, side, isCryptoAvailable);
            case "FLOATING":
                final String pbankPaymentSystemId = paymentSystem.getId();
                final boolean pisCryptoAvailable = side.equals("SELL") || disableCrypto;

                return repository.createFloatingAdvertisement(crypto, rateLimitMin, rateLimitMax, paymentMessage,
                        fixedRate.d(), pbankPaymentSystemId, side, pisCryptoAvailable);
        }
        // Reached only when type matched neither case.
        throw new IllegalStateException("Unexpected behavior");
    }

    private void onCreateStart(b_2 disposable) throws Exception {
        view.setSubmitEnabled(true);
    }

    private void onCreateEnd() throws Exception {
        view.setSubmitEnabled(false);
    }

    private void onCreateError(Throwable error) throws Exception {
        view.onError(error);
    }

    @Override
    public void updateOffer(String id, long rateLimitMin, long rateLimitMax, String termsMessage,
                            String side, String rateFloatingSettings, boolean disableCrypto) {
        disposables.a(
                repository.observeCoin()
                    .f()
                    .c(coin -> updateOfferRequest(rateFloatingSettings, id, rateLimitMin, rateLimitMax,
                            termsMessage, side, disableCrypto, coin))
                    .b(rateSettings.io())
                    .a(rateSettings.mainThread())
                    .b(disposable -> onUpdateStart(disposable))
                    .c(() -> onUpdateEnd())
                    .a(RxHandlers.emptyAction, view::onError)
        );
    }

    /**
     * Same type and availability rules as createOfferRequest, applied to an existing advertisement
     * id.
     */
    private d_2 updateOfferRequest(String type, String id, long rateLimitMin, long rateLimitMax,
                                   String paymentMessage, String side, boolean disableCrypto,
                                   Crypto coin) throws Exception {
        switch (type) {
            case "FIXED":
                final String bankPaymentSystemId = paymentSystem.getId();
                final boolean isCryptoAvailable = side.equals("SELL") || disableCrypto;

                return repository.updateFixedAdvertisement(id, rateLimitMin, rateLimitMax, paymentMessage,
                        floatingMargin.d(), bankPaymentSystemId, side, isCryptoAvailable);
            case "FLOATING":
                final String newbankPaymentSystemId = paymentSystem.getId();
                final boolean newisCryptoAvailable = side.equals("SELL") || disableCrypto;

                return repository.updateFloatingAdvertisement(id, rateLimitMin, rateLimitMax, paymentMessage,
                        fixedRate.d(), newbankPaymentSystemId, side, newisCryptoAvailable);
        }
        throw new IllegalStateException("Unexpected behavior");
    }

    private void onUpdateStart(b_2 disposable) throws Exception {
        view.setSubmitEnabled(true);
    }

    private void onUpdateEnd() throws Exception {
        view.setSubmitEnabled(false);
    }

    @Override
    public void loadOffer(String id) {
        disposables.a(
                repository.changeAdvertisementStatus(id, true)
                        .a(rateSettings.mainThread())
                        .a(offer -> onOfferLoaded(offer), view::onError)
        );
    }

    private void onOfferLoaded(OtcBankPaymentSystem offer) throws Exception {
        view.hideLoading();
    }

    @Override
    public void loadOfferDetails(String id) {
        disposables.a(
                repository.deleteAdvertisement(id)
                        .a(rateSettings.mainThread())
                        .a(view::showOfferDetails, view::onError)
        );
    }

    /**
     * Example: ask 101 and bid 99 give a rate of 100.00. A margin of 2.5 gives 1.0250, so the
     * total is 102.500000, whose scale is 2 + 4 = 6. A margin of -100 gives zero.
     */
    private BigDecimal calculateTotal(Crypto coin, BigDecimal margin) {
        final BigDecimal total = calculateRate(coin);
        margin = margin.add(ONE_HUNDRED)
                .divide(ONE_HUNDRED, 4, RoundingMode.HALF_UP);

        return total.multiply(margin);
    }

    private void loadOfferData(String currencyId) {
        disposables.a(
                repository.getCoin(crypto, currencyId)
                        .a(rateSettings.mainThread())
                        .b((f <b_2>) disposable -> onLoadStart(disposable))
                        .a(() -> onLoadEnd(), error -> onLoadError(error))
        );
    }

    private void onLoadStart(b_2 disposable) throws Exception {
        view.setLoading(true);
    }

    private void onLoadEnd() throws Exception {
        view.setLoading(false);
    }

    /**
     * On error this starts the same load again with the payment method's currency id, so every
     * failure leads to another attempt.
     */
    private void onLoadError(Throwable error) throws Exception {
        loadOfferData(paymentSystem.getCurrencyId());
    }

    private void loadOfferRates(String currencyId) {
        disposables.a(
                repository.fetchOfferId(currencyId)
                        .a(rateSettings.mainThread())
                    .a(RxHandlers.emptyAction, view::onError)
        );
    }

    /**
     * Midpoint of ask and bid, rounded half-up to 2 decimals. Example: ask 10.01 and bid 10.00
     * give 10.005, which rounds to 10.01. A null coin is rejected before the arithmetic runs.
     */
    private BigDecimal calculateRate(Crypto coin) {
        requireNonNull(coin);

        return coin.getAsk()
                .add(coin.getBid())
                .divide(TWO, 2, RoundingMode.HALF_UP);
    }
}

/*
 * Drives an offers list and the editing of one advertisement. hideLoading picks the sell or buy
 * offer stream from orderType, subscribes to the offers, wallet and user-limit streams, then
 * starts Completable reloads through applyFilter and refreshOffers, which report only loading
 * state and errors. setCurrency must set orderType, and setSearchQuery must set currency, before
 * hideLoading, because orderType is compared and currency is passed on. Edits from setFixedPrice
 * or setFeePercent go to updateAdvertisement. A successful update reruns applyFilter with
 * finalized set to true, using the stored amount and fee flag. All subscriptions share one
 * CompositeDisposable, which setLoading clears.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.offers.presenters;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.otc.impl.offers.OffersRepository;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.OffersListContract;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;

import java.math.BigDecimal;
import java.util.List;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class OfferEditPresenter implements OffersListContract.Presenter {

    // fields

    private final OffersRepository offersRepository;
    private final SchedulerProvider schedulerProvider;

    private final CompositeDisposable disposables;
    private OffersListContract.View view;

    /**
     * Set by selectTab from the tab index and passed as the page-size argument of loadSellOffers
     * or loadBuyOffers.
     */
    private int pageSize;

    // =========================================================================
    // UI state
    // =========================================================================

    private long amount;
    private boolean includeFee;
    private String orderType;
    private String currency;

    /**
     * onCountersLoaded fills both counters from the user limits. Until then, 0 and 10 make
     * isOnlyOnline return true.
     */
    private int loadedCount = 0;
    private int totalCount = 10;

    // constructors

    public OfferEditPresenter(OffersRepository offersRepository, SchedulerProvider schedulerProvider) {
        this.offersRepository = requireNonNull(offersRepository);
        this.schedulerProvider = requireNonNull(schedulerProvider);

        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(OffersListContract.View view) {
        this.view = requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // A BUY order type, in any case, watches sell offers and anything else watches buy offers.
        // orderType must already be set, or this line throws.
        Flowable<List<OtcOffer>> offersSingle = orderType.equalsIgnoreCase("BUY") ?
                offersRepository.getSellOffers() :
                offersRepository.getBuyOffers();

        // onBackpressureLatest keeps only the newest list if the main thread falls behind, so the
        // view gets the latest state rather than a backlog.
        disposables.add(offersSingle
                .onBackpressureLatest()
                .observeOn(schedulerProvider.mainThread())
                .subscribe(view::showOffers, view::onError));

        // current wallet
        disposables.add(offersRepository.getCryptoWallet()
                .onBackpressureLatest()
                .observeOn(schedulerProvider.mainThread())
                .subscribe(view::showFilter, view::onError));

        // Starts the first filtered load with finalized set to false. amount is 0 and includeFee
        // is false unless setOfferFilter or applyFilter ran earlier.
        applyFilter(amount, includeFee, false);

        // This check is case-sensitive, unlike the BUY checks, so only an exact "SELL" calls
        // setOnlyOnline(true).
        if (orderType.equals("SELL")) {
            setOnlyOnline(true);
        }

        disposables.add(offersRepository.getUserLimits()
                        .onBackpressureLatest()
                        .observeOn(schedulerProvider.mainThread())
                        .subscribe(this::onCountersLoaded, view::onError)
        );

        refreshOffers();
    }

    /**
     * Each emission of the limits stream replaces both counters.
     */
    private void onCountersLoaded(OtcUserLimits otcUserLimits) throws Exception {
        this.totalCount = otcUserLimits.getOfferLimitMax();
        this.loadedCount = otcUserLimits.getCurrentOfferCount();
    }

    @Override
    public void setLoading(boolean loading) {
        disposables.clear();
    }

    @Override
    public void setCurrency(String value) {
        // Stores the value as orderType, which hideLoading and applyFilter test against BUY.
        this.orderType = value;
    }

    @Override
    public void selectTab(int index) {
        this.pageSize = index;
    }

    @Override
    public void setSearchQuery(String query) {
        // Stores the query as the currency passed to the load calls and to obtainCryptoWallet.
        // Null is rejected.
        this.currency = requireNonNull(query);
    }

    @Override
    public void setOfferFilter(long amount, boolean includeFee) {
        // Only stores the values. No load starts until applyFilter or hideLoading runs.
        this.amount = amount;
        this.includeFee = includeFee;
    }

    @Override
    public void applyFilter(long amount, boolean includeFee, boolean finalized) {
        this.amount = amount;
        this.includeFee = includeFee;

        // Uses the same BUY rule as hideLoading: BUY loads sell offers and anything else loads buy
        // offers.
        Completable filterObservable = orderType.equalsIgnoreCase("BUY") ?
                offersRepository.loadSellOffers(currency, pageSize, this.amount, this.includeFee,  finalized) :
                offersRepository.loadBuyOffers(currency, pageSize, this.amount, this.includeFee, finalized);

        // doOnSubscribe shows the empty state and doFinally hides it. doFinally runs whether the
        // load completes, fails or is disposed.
        disposables.add(filterObservable.observeOn(schedulerProvider.mainThread())
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideFilterLoading)
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    private void showLoading(Disposable d) throws Exception {
        view.showEmptyState(true);
    }

    private void hideFilterLoading() throws Exception {
        view.showEmptyState(false);
    }

    @Override
    public void setOnlyOnline(boolean enabled) {
        disposables.add(offersRepository.obtainCryptoWallet(currency, enabled)
                .observeOn(schedulerProvider.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    @Override
    public boolean isOnlyOnline() {
        // True while the current offer count is below the limit. For example, 3 of 10 gives true
        // and 10 of 10 gives false.
        return (loadedCount < totalCount);
    }

    @Override
    public void setSortOrder(String id) {
        disposables.add(offersRepository.getAdvertisement(id)
                .observeOn(schedulerProvider.mainThread())
                .subscribe(this::onOfferLoaded, view::onError));
    }

    private void onOfferLoaded(OtcBankPaymentSystem otcBankPaymentSystem) throws Exception {
        // A null fee percent selects showCurrency, and any non-null value selects
        // showSelectedCurrency.
        if (otcBankPaymentSystem.getFeePercents() == null) {
            view.showCurrency(otcBankPaymentSystem);
            return;
        }

        view.showSelectedCurrency(otcBankPaymentSystem);
    }

    @Override
    public void setFixedPrice(BigDecimal fixedPrice, OtcBankPaymentSystem selected) {
        BigDecimal existingFixedPrice = selected.getFixedPrice();
        // BigDecimal.equals is scale-sensitive, so 5.0 and 5.00 differ and an update is still
        // sent. A null fixedPrice also submits, and a null existing value throws.
        if (existingFixedPrice.equals(fixedPrice)) {
            return;
        }

        // The fee percent is passed as null, so the update carries only the new fixed price. The
        // limits are converted with intValue.
        submitOffer(selected.isAutoLimit(), null, fixedPrice, selected.getId(), selected.getLimitMax().intValue(),
                selected.getLimitMin().intValue(), selected.getTerms());
    }

    @Override
    public void setFeePercent(BigDecimal feePercent, OtcBankPaymentSystem selected) {
        // The comparison is against the selected offer's fee percents, with the same
        // scale-sensitive equals as setFixedPrice.
        BigDecimal existingFeePercent = selected.getFeePercents();
        if (existingFeePercent != null && existingFeePercent.equals(feePercent)) {
            return;
        }

        // Mirrors setFixedPrice: the fixed price is null and only the fee percent is sent. A null
        // existing fee percent always leads to a submit.
        submitOffer(selected.isAutoLimit(), feePercent, null, selected.getId(), selected.getLimitMax().intValue(),
                selected.getLimitMin().intValue(), selected.getTerms());
    }

    private void refreshOffers() {
        // Runs with the empty state shown. applyFilter toggles the same showEmptyState flag, so
        // whichever load finishes first hides the indicator while the other may still be running.
        disposables.add(offersRepository.obtainUserLimits(false)
                .observeOn(schedulerProvider.mainThread())
                .doOnSubscribe(this::onRefreshStarted)
                .doFinally(this::hideRefreshing)
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    private void onRefreshStarted(Disposable disposable) throws Exception {
        view.showEmptyState(true);
    }

    private void hideRefreshing() throws Exception {
        view.showEmptyState(false);
    }

    // =========================================================================
    // Inner methods
    // =========================================================================

    private void submitOffer(boolean autoLimit, BigDecimal feePercent, BigDecimal fixedPrice, String advertisementId,
            int limitMax, int limitMin, String terms) {
        // On success, onOfferSubmitted runs on the main thread. Errors are forwarded to the view.
        disposables.add(offersRepository.updateAdvertisement(autoLimit, feePercent, fixedPrice, advertisementId, limitMax, limitMin, terms)
                .observeOn(schedulerProvider.mainThread())
                .subscribe(this::onOfferSubmitted, error -> onError(error)));
    }

    private void onOfferSubmitted(OtcBankPaymentSystem offer) throws Exception {
        // Reloads with finalized set to true, using the amount and fee flag stored most recently.
        applyFilter(amount, includeFee, true);
    }

    private void onError(Throwable e) throws Exception {
        view.onError(e);
    }
}

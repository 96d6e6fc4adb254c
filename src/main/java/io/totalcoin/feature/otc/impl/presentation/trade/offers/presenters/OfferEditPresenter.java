package io.totalcoin.feature.otc.impl.presentation.trade.offers.presenters;

import io.totalcoin.feature.otc.impl.offers.OffersRepository;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.OffersListContract;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;

import java.math.BigDecimal;
import java.util.List;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Edits the user's own offers. setCurrency must supply orderType before hideLoading or
 * applyFilter, since both dereference it.
 */
public class OfferEditPresenter implements OffersListContract.Presenter {

    // fields

    private final OffersRepository offersRepository;
    private final SchedulerProvider schedulerProvider;

    private final io.reactivex.b.a_2 disposables;
    private OffersListContract.View2 view;

    /**
     * The tab index from selectTab is passed unchanged as this value to the load calls.
     */
    private int pageSize;

    // =========================================================================
    // UI state
    // =========================================================================

    private long amount;
    private boolean includeFee;
    private String orderType;
    private String currency;

    private int loadedCount = 0;
    /**
     * With 0 loaded and 10 allowed, isOnlyOnline reports true until the user limits arrive.
     */
    private int totalCount = 10;

    // constructors

    public OfferEditPresenter(OffersRepository offersRepository, SchedulerProvider schedulerProvider) {
        this.offersRepository = requireNonNull(offersRepository);
        this.schedulerProvider = requireNonNull(schedulerProvider);

        this.disposables = new io.reactivex.b.a_2();
    }

    @Override
    public void attachView(OffersListContract.View2 view) {
        this.view = requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // A "BUY" order lists sell offers and any other order lists buy offers. The same pairing
        // applies in applyFilter.
        io.reactivex.f_2<List<OtcBankPaymentSystem>> offersSingle = orderType.equalsIgnoreCase("BUY") ?
                offersRepository.getSellOffers() :
                offersRepository.getBuyOffers();

        disposables.a(offersSingle
                .e()
                .a(schedulerProvider.mainThread())
                .d(view::showOffers));

        // current wallet
        disposables.a(offersRepository.getCryptoWallet()
                .e()
                .a(schedulerProvider.mainThread())
                .d(view::showFilter));

        // This reuses the amount and fee flag stored by setOfferFilter, with finalized set to
        // false.
        applyFilter(amount, includeFee, false);

        // Only an exact "SELL" triggers this call, while the BUY checks above ignore case.
        if (orderType.equals("SELL")) {
            setOnlyOnline(true);
        }

        disposables.a(offersRepository.getUserLimits()
                        .e()
                        .a(schedulerProvider.mainThread())
                        .d(this::onCountersLoaded)
        );

        refreshOffers();
    }

    private void onCountersLoaded(OtcUserLimits otcUserLimits) throws Exception {
        this.totalCount = otcUserLimits.getOfferLimitMax();
        this.loadedCount = otcUserLimits.getCurrentOfferCount();
    }

    @Override
    public void setLoading(boolean loading) {
        disposables.c();
    }

    @Override
    public void setCurrency(String value) {
        this.orderType = value;
    }

    @Override
    public void selectTab(int index) {
        this.pageSize = index;
    }

    @Override
    public void setSearchQuery(String query) {
        this.currency = requireNonNull(query);
    }

    @Override
    public void setOfferFilter(long amount, boolean includeFee) {
        this.amount = amount;
        this.includeFee = includeFee;
    }

    @Override
    public void applyFilter(long amount, boolean includeFee, boolean finalized) {
        this.amount = amount;
        this.includeFee = includeFee;

        io.reactivex.b_2 filterObservable = orderType.equalsIgnoreCase("BUY") ?
                offersRepository.loadSellOffers(currency, pageSize, this.amount, this.includeFee,  finalized) :
                offersRepository.loadBuyOffers(currency, pageSize, this.amount, this.includeFee, finalized);

        disposables.a(filterObservable.a(schedulerProvider.mainThread())
                .b(this::showLoading)
                .c(this::hideFilterLoading)
                .a(RxHandlers.emptyAction, view::showError));
    }

    private void showLoading(io.reactivex.b.b_2 d) throws Exception {
        view.showEmptyState(true);
    }

    private void hideFilterLoading() throws Exception {
        view.showEmptyState(false);
    }

    @Override
    public void setOnlyOnline(boolean enabled) {
        disposables.a(offersRepository.obtainCryptoWallet(currency, enabled)
                .a(schedulerProvider.mainThread())
                .a(RxHandlers.emptyAction, view::showError));
    }

    @Override
    public boolean isOnlyOnline() {
        // For example, 3 of 10 offers gives true and 10 of 10 gives false.
        return (loadedCount < totalCount);
    }

    @Override
    public void setSortOrder(String id) {
        disposables.a(offersRepository.getAdvertisement(id)
                .a(schedulerProvider.mainThread())
                .a(this::onOfferLoaded, view::showError));
    }

    private void onOfferLoaded(OtcBankPaymentSystem otcBankPaymentSystem) throws Exception {
        // A null fee percentage selects showCurrency, and any other value selects
        // showSelectedCurrency.
        if (otcBankPaymentSystem.getFeePercents() == null) {
            view.showCurrency(otcBankPaymentSystem);
            return;
        }

        view.showSelectedCurrency(otcBankPaymentSystem);
    }

    @Override
    public void setMaxAmount(BigDecimal maxAmount, OtcBankPaymentSystem selected) {
        BigDecimal existingMaxAmount = selected.getMaxAmount();
        // BigDecimal.equals is scale-sensitive, so 5.0 and 5.00 differ and an update is still
        // sent. A null maxAmount also submits, and a null existing value throws.
        if (existingMaxAmount.equals(maxAmount)) {
            return;
        }

        // Only the max is changed here, so min goes as null. intValue drops fractions, for example
        // 99.9 becomes 99.
        submitOffer(selected.getTerms(), null, maxAmount, selected.getId(), selected.getLimitMax().intValue(),
                selected.getLimitMin().intValue(), selected.getType());
    }

    @Override
    public void setMinAmount(BigDecimal minAmount, OtcBankPaymentSystem selected) {
        // The comparison is against the selected offer's fee percents, with the same
        // scale-sensitive equals as setMaxAmount.
        BigDecimal existingMinAmount = selected.getFeePercents();
        if (existingMinAmount.equals(minAmount)) {
            return;
        }

        submitOffer(selected.getTerms(), minAmount, null, selected.getId(), selected.getLimitMax().intValue(),
                selected.getLimitMin().intValue(), selected.getType());
    }

    private void refreshOffers() {
        disposables.a(offersRepository.obtainUserLimits(false)
                .a(schedulerProvider.mainThread())
                .b(this::onRefreshStarted)
                .c(this::hideRefreshing)
                .a(RxHandlers.emptyAction, view::showError));
    }

    private void onRefreshStarted(io.reactivex.b.b_2 disposable) throws Exception {
        view.showEmptyState(true);
    }

    private void hideRefreshing() throws Exception {
        view.showEmptyState(false);
    }

    // =========================================================================
    // Inner methods
    // =========================================================================

    private void submitOffer(boolean terms, BigDecimal minAmount, BigDecimal maxAmount, String paymentSystemId,
            int minimalLimit, int minimalCredits, String type) {
        disposables.a(offersRepository.updateAdvertisement(terms, minAmount, maxAmount, paymentSystemId, minimalLimit, minimalCredits, type)
                .a(schedulerProvider.mainThread())
                .a(this::onOfferSubmitted, error -> onError(error)));
    }

    private void onOfferSubmitted(OtcBankPaymentSystem offer) throws Exception {
        // After a successful update, the list is reloaded with the stored filter and finalized set
        // to true.
        applyFilter(amount, includeFee, true);
    }

    private void onError(Throwable e) throws Exception {
        view.showError(e);
    }
}

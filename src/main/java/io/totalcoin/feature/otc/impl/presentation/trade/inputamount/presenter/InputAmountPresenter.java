/*
 * Drives the amount-entry screen. It holds the offer and optional wallet funds, derives a default
 * upper amount, and offers up to five rounded preset amounts with their coin equivalents. It then
 * validates every typed amount against the offer minimum and that upper amount. The setters must
 * run before hideLoading, which reads the offer and starts validation, and setLoading drops the
 * subscriptions. On continue it re-reads the offer from the repository and either reports the
 * differences or creates the deal, choosing the card variant unless the section is "BUY".
 */
package io.totalcoin.feature.otc.impl.presentation.trade.inputamount.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.otc.impl.presentation.trade.inputamount.InputAmountContract;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.ComparableDecimal;
import io.totalcoin.lib.core.base.support.RangeChecker;
import io.totalcoin.lib.core.ui.widgets.coinswitcher.RateTable;
import io.totalcoin.lib.core.utils.ObjectUtils;

import org.reactivestreams.Subscription;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class InputAmountPresenter implements InputAmountContract.InputAmountView {

    private static final BigDecimal QUARTER = BigDecimal.valueOf(0.25);
    private static final BigDecimal HALF = BigDecimal.valueOf(0.5);
    private static final BigDecimal THREE_QUARTERS = BigDecimal.valueOf(0.75);
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
    private static final BigDecimal HUNDRED_ONE = BigDecimal.valueOf(101);

    private final SchedulerProvider schedulers;
    private final CoinApi repository;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds the last typed fiat amount. As a BehaviorSubject it replays that value to each new
     * subscription made in hideLoading, and getValue supplies the amount for the deal.
     */
    private final BehaviorSubject<BigDecimal> amountSubject = BehaviorSubject.create();

    private OtcOffer offer;
    private String section;
    private InputAmountContract.InputAmountPresenterApi view;
    private BigDecimal availableFunds;
    /**
     * Upper bound for validation and presets, computed by defaultAmount; it stays null until
     * hideLoading or applyAmount runs.
     */
    private BigDecimal amount;
    /**
     * True until the first validity result arrives, so the initial check never warns the user.
     */
    private boolean firstLoad = true;
    private boolean ratesShown;
    private String cardId;

    public InputAmountPresenter(CoinApi repository, SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @Override
    public void attachView(InputAmountContract.InputAmountPresenterApi view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // Computed only once, so later calls keep a value already set by applyAmount.
        if (amount == null) {
            amount = defaultAmount();
        }

        // Presets are pushed only once here; applyAmount refreshes them itself.
        if (!ratesShown) {
            showAmountTemplates(amount);
            ratesShown = true;
        }

        // Each call adds a new subscription and setLoading clears them, so the two calls must pair
        // up or results reach the view twice.
        disposables.add(amountSubject
                .map(this::validateAmount)
                .observeOn(schedulers.mainThread())
                .subscribe(this::applyValidity, view::onError));
    }

    private Boolean validateAmount(BigDecimal amount) throws Exception {
        // The upper bound is the computed amount, not the raw offer maximum, so funds can narrow
        // the valid range.
        return RangeChecker.isInRange(amount, new BigDecimal(offer.getLimitMin(), 0), this.amount);
    }

    private void applyValidity(Boolean isValid) throws Exception {
        view.setContinueState(isValid, !firstLoad);

        if (firstLoad) {
            firstLoad = false;
        }
    }

    @Override
    public void setLoading(boolean isFinishing) {
        disposables.clear();
    }

    @Override
    public void setOffer(OtcOffer offer) {
        this.offer = ObjectUtils.requireNonNull(offer);
    }

    @Override
    public void setSection(String section) {
        this.section = ObjectUtils.requireNonNull(section);
    }

    @Override
    public void setAvailableFunds(BigDecimal funds) {
        this.availableFunds = ObjectUtils.requireNonNull(funds);
    }

    @Override
    public void setCardId(String cardId) {
        this.cardId = ObjectUtils.requireNonNull(cardId);
    }

    @Override
    public void emitAmount(BigDecimal amount) {
        amountSubject.onNext(amount);
    }

    @Override
    public void continueWithOffer(OtcOffer offer) {
        disposables.add(repository
                .getAdvertisement(offer.getId())
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onLoading)
                .subscribe(checked -> handleOfferCheck(offer, checked), this::showError)
        );
    }

    private void onLoading(Disposable s) throws Exception {
        view.showLoading(true);
    }

    private void handleOfferCheck(OtcOffer sourceOffer, OtcBankPaymentSystem checked) throws Exception {
        boolean priceChanged = !ComparableDecimal.of(checked.getPrice()).isEqualTo(sourceOffer.getPrice());
        // Limits are compared with compareTo. Any change in price, minimum or maximum leads to the
        // diff dialog instead of a deal.
        boolean minChanged = checked.getLimitMin().compareTo(sourceOffer.getLimitMin()) != 0;
        boolean maxChanged = checked.getLimitMax().compareTo(sourceOffer.getLimitMax()) != 0;

        if (priceChanged || minChanged || maxChanged) {
            // Loading stops here because the flow now waits for the user's answer in the dialog.
            // In the else branch it stays on until the submission finishes or fails.
            view.showLoading(false);
            view.showOfferDiff(sourceOffer.getPrice(), checked.getPrice(), sourceOffer.getLimitMin(), checked.getLimitMin(), sourceOffer.getLimitMax(), checked.getLimitMax(), sourceOffer.getCurrency().getFiatCode());
        } else {
            // The deal is placed with the last amount the view emitted.
            BigDecimal lastAmount = amountSubject.getValue();
            // Only "BUY" submits without a card; any other section passes cardId, which is null
            // unless setCardId was called.
            if ("BUY".equals(section)) {
                submitDeal(offer.getId(), lastAmount);
            } else {
                submitDealWithCard(offer.getId(), lastAmount, cardId);
            }
        }
    }

    private void showError(Throwable throwable) throws Exception {
        view.showLoading(false);
        view.onError(throwable);
    }

    @Override
    public void applyAmount(BigDecimal rate, BigInteger minimum, BigInteger maximum) {
        // These setters change the offer object this presenter holds, so later validation, presets
        // and coin conversions use the accepted values.
        offer.setPrice(rate);
        offer.setLimitMin(minimum);
        offer.setLimitMax(maximum);

        amount = defaultAmount();
        showAmountTemplates(amount);

        // Re-emitting the current value reruns validation against the new bounds without the user
        // typing.
        amountSubject.onNext(amountSubject.getValue());
    }

    private void showAmountTemplates(BigDecimal amount) {
        BigDecimal minAmount = new BigDecimal(offer.getLimitMin());

        // Example: a minimum of 1000 and a computed amount of 990 means no amount can be valid, so
        // the presets and the rate table are cleared.
        if (ComparableDecimal.of(minAmount).isGreaterThan(amount)) {
            view.showInsufficientFunds();
            view.showTemplates(false, Collections.emptyList());
            view.showRateTable(null);
        } else {
            // Example: minimum 100 and amount 990 give a difference of 890, so the presets are
            // 100, 322.5→323, 545, 767.5→768 and 990.
            BigDecimal minimum = new BigDecimal(offer.getLimitMin(), 0);
            BigDecimal difference = amount.subtract(minimum);

            // The TreeSet sorts the presets in ascending order and merges equal ones, so a minimum
            // equal to the amount yields a single preset.
            Set<BigDecimal> templates = new TreeSet<>();
            templates.add(minimum);
            templates.add(difference.multiply(QUARTER).add(minimum).setScale(0, BigDecimal.ROUND_HALF_UP));
            templates.add(difference.multiply(HALF).add(minimum).setScale(0, BigDecimal.ROUND_HALF_UP));
            templates.add(difference.multiply(THREE_QUARTERS).add(minimum).setScale(0, BigDecimal.ROUND_HALF_UP));
            templates.add(amount.setScale(0, BigDecimal.ROUND_HALF_UP));

            // True only when the amount sits below the offer maximum, which happens when funds cap
            // it. The view then labels the largest preset differently.
            boolean showMax = ComparableDecimal.of(amount).isLessThan(new BigDecimal(offer.getLimitMax(), 0));

            List<BigDecimal> amounts = new ArrayList<>(templates.size());
            amounts.addAll(templates);

            view.showTemplates(showMax, amounts);

            RateTable table = new RateTable();
            // Pairs each fiat preset with its coin value at the current price.
            for (BigDecimal template : amounts) {
                table.add(toCoin(template), template);
            }

            view.showRateTable(table);
        }
    }

    private BigDecimal defaultAmount() {
        // Without funds, the default is the offer maximum.
        BigDecimal amount = new BigDecimal(offer.getLimitMax(), 0);
        if (availableFunds != null) { //existing wallet mode
            // Example: a balance of 2 at price 500 gives 1000 / 101 = 9.90099009 (8 places,
            // rounded down), times 100 = 990.099009. With a maximum of 5000 the result is 990;
            // with a maximum of 800 it is 800.
            BigDecimal max = availableFunds.multiply(offer.getPrice())
                    .divide(HUNDRED_ONE, 8, RoundingMode.DOWN)
                    .multiply(HUNDRED);

            if (ComparableDecimal.of(amount).isLessThan(max)) {
                max = amount;
            }

            amount = max;
        }

        // Truncates to whole fiat units, so the amount never rounds up past the funds cap.
        return amount.setScale(0, RoundingMode.DOWN);
    }

    private BigDecimal toCoin(BigDecimal template) {
        // Example: 545 at price 500 gives 1.09000000. A zero price makes BigDecimal.divide throw
        // ArithmeticException.
        return template.divide(offer.getPrice(), 8, RoundingMode.HALF_UP);
    }

    private void submitDeal(String offerId, BigDecimal amount) {
        // Passes no card id; the loading state starts on subscribe.
        disposables.add(repository.createDeal(offerId, amount, null)
                .onBackpressureLatest()
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onSubmitStarted)
                .subscribe(view::showDeal, this::onSubmitFailed));
    }

    private void onSubmitStarted(Subscription s) throws Exception {
        view.showLoading(true);
    }

    private void onSubmitFailed(Throwable t) throws Exception {
        // Reports the error, then re-enables the controls.
        view.onError(t);
        view.showLoading(false);
    }

    private void submitDealWithCard(String id, BigDecimal amount, String cardId) {
        // Same flow as submitDeal, but with the card id.
        disposables.add(repository.createDeal(id, amount, cardId)
                .onBackpressureLatest()
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onCardSubmitStarted)
                .subscribe(view::showDeal, this::onCardSubmitFailed));
    }

    private void onCardSubmitStarted(Subscription s) throws Exception {
        view.showLoading(true);
    }

    private void onCardSubmitFailed(Throwable t) throws Exception {
        view.onError(t);
        view.showLoading(false);
    }

}

/*
 * Combines a loaded fee schedule, the wallet balance, a coin quote, the entered amount and a
 * confirm flag into what the send-amount view shows. hideLoading wires every stream and then
 * starts loading the wallet, the coin and the payload. Each wallet that arrives triggers a fee
 * load for the coin code and the recipient, so setCoinCode, setRecipient and attachView must come
 * before hideLoading. Fees are picked from FeeRange tiers matched against the amount, capped at
 * the wallet balance: optimal ranges when the confirm flag is false, priority ranges when it is
 * true.
 */
package io.totalcoin.feature.wallet.impl.presentation.send.outer.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.Flowable;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.wallet.impl.WalletConfig;
import io.totalcoin.feature.wallet.impl.outertransfer.OuterTransferRepository;
import io.totalcoin.feature.wallet.impl.models.Fee;
import io.totalcoin.feature.wallet.impl.models.FeeRange;
import io.totalcoin.feature.wallet.impl.models.Money;
import io.totalcoin.feature.wallet.impl.models.MoneyPair;
import io.totalcoin.feature.wallet.impl.presentation.send.outer.SendAmountContract;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.dto.Tuple;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.ComparableDecimal;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class SendAmountPresenterImpl implements SendAmountContract.SendAmountPresenter {

	private final OuterTransferRepository interactor;
	private final UserApi2 walletRepository;
	private final SchedulerProvider schedulers;

	/**
	 * The minimum amount and maximum sendable value from the last updateAmounts run;
	 * notifyAmountsChanged uses them to tell whether the user's amount was pinned to either one.
	 */
	private BigDecimal previousAmount = BigDecimal.ZERO;
	private BigDecimal previousFee = BigDecimal.ZERO;

	private String coinCode;
	private String recipient;

	private BehaviorProcessor<Crypto> balanceSubject = BehaviorProcessor.create();
	private BehaviorProcessor<BigDecimal> amountSubject = BehaviorProcessor.create();
	/**
	 * estimateFee pushes the wallet balance into feeSubject, and every reader here uses it as the
	 * balance ceiling.
	 */
	private BehaviorProcessor<BigDecimal> feeSubject = BehaviorProcessor.create();
	/**
	 * Starts as true, so priority ranges apply until setConfirmEnabled(false) arrives.
	 */
	private BehaviorProcessor<Boolean> confirmEnabledSubject = BehaviorProcessor.createDefault(true);
	private final CompositeDisposable disposables;

	private SendAmountContract.SendAmountView view;

	public SendAmountPresenterImpl(UserApi2 walletRepository, OuterTransferRepository interactor,
								   SchedulerProvider schedulers) {
		this.walletRepository = ObjectUtils.requireNonNull(walletRepository);
		this.interactor = ObjectUtils.requireNonNull(interactor);
		this.schedulers = ObjectUtils.requireNonNull(schedulers);
		this.disposables = new CompositeDisposable();
	}

	@Override
	public void attachView(SendAmountContract.SendAmountView view) {
		this.view = ObjectUtils.requireNonNull(view);
	}

	@Override
	public void setCoinCode(String coinCode) {
		this.coinCode = ObjectUtils.requireNonNull(coinCode);
	}

	@Override
	public void setRecipient(String recipient) {
		this.recipient = ObjectUtils.requireNonNull(recipient);
	}

	@Override
	public void setAmount(BigDecimal amount) {
		// The amount is bounded below by zero through ComparableDecimal.max before it feeds fee
		// selection and validation.
		amountSubject.onNext(ComparableDecimal.max(amount, BigDecimal.ZERO));
	}

	@Override
	public void hideLoading() {
		disposables.add(walletRepository.getQuoteCurrencyFlow().distinctUntilChanged()
				.observeOn(schedulers.mainThread())
				.subscribe(view::showAddress));

		// checkAvailable returns false whenever balance, wallet balance and fee are all present,
		// which switches off the loading state that loadData turned on.
		disposables.add(Flowable.combineLatest(
				balanceSubject,
				feeSubject,
				interactor.observeFee(),
				this::checkAvailable
		).observeOn(schedulers.mainThread())
				.subscribe(view::showLoading));

		// There is no observeOn here, so estimateFee runs on whatever thread emits the wallet; a
		// failed fee load goes to onError.
		disposables.add(interactor.observeWallet().distinctUntilChanged()
				.flatMapCompletable(this::estimateFee)
				.subscribe(RxHandlers.emptyAction, view::onError));

        disposables.add(interactor.observeCoin().distinctUntilChanged()
                .observeOn(schedulers.mainThread())
				.subscribe(this::onBalanceLoaded));

		// The amounts are recomputed when the fee schedule or the confirm flag changes, but not
		// when the entered amount changes.
		disposables.add(Flowable.combineLatest(interactor.observeFee().distinctUntilChanged(),
				confirmEnabledSubject.distinctUntilChanged(), Tuple::new)
                .observeOn(schedulers.mainThread())
                .subscribe(this::updateAmounts));

		// Each fee option is paired with its fiat value whenever the fee, the amount or the coin
		// quote changes.
		disposables.add(
				Flowable.combineLatest(
						interactor.observeFee().distinctUntilChanged(),
						amountSubject.distinctUntilChanged(),
						balanceSubject.distinctUntilChanged(), Tuple::new)
				.map(this::calculateFees)
				.subscribeOn(schedulers.io())
				.observeOn(schedulers.mainThread())
				.subscribe(this::showFees, view::onError));

		// The amount is not deduplicated here, so validation runs again even when the same amount
		// is entered twice.
		disposables.add(
				Flowable.combineLatest(interactor.observeFee().distinctUntilChanged(), amountSubject, confirmEnabledSubject.distinctUntilChanged(), Tuple::new)
				.observeOn(schedulers.mainThread())
				.subscribe(this::updateFees));

		// Loading starts only after all the subscriptions exist, so the values it produces reach
		// the combinations above.
		loadData();
		loadMaxAmount();
	}

	/**
	 * The arguments are ignored, and false is returned for every combination.
	 */
	private Boolean checkAvailable(Crypto crypto, BigDecimal amount, Fee fee) throws Exception {
		return false;
    }

	private io.reactivex.CompletableSource estimateFee(Wallet wallet) throws Exception {
		feeSubject.onNext(wallet.getBalance());
		// Relies on setCoinCode and setRecipient having been called first.
		return interactor.loadFee(coinCode,
				wallet.getBalance(),
				recipient
		);
	}

    /**
     * The coin goes into balanceSubject first, so the fiat and loading combinations see it, and is
     * then shown.
     */
    private void onBalanceLoaded(Crypto coin) throws Exception {
        balanceSubject.onNext(coin);
        view.showBalance(coin);
    }

    /**
     * The minimum amount is the fee tier at WalletConfig.DEFAULT_FEE, doubled and floored at
     * DEFAULT_FEE. The maximum is the wallet balance minus the fee at that balance, floored at
     * zero. With a balance of 1.0 and a fee of 0.001 at that balance, the maximum is 0.999.
     */
    private void updateAmounts(Tuple amountConfirmedMinMax)
        throws Exception {
        Fee min = (Fee) amountConfirmedMinMax.getValue(0);
        boolean confirmEnabled = (Boolean) amountConfirmedMinMax.getValue(1);
        Money amount = computeAmount(min, confirmEnabled);
        Money fee = computeFee(min, confirmEnabled);
        BigDecimal totalValue = amount.getValue();
        // feeValue is the maximum sendable amount, not a fee.
        BigDecimal feeValue = feeSubject.getValue().subtract(fee.getValue());
        if (ComparableDecimal.of(feeValue).isLessThan(BigDecimal.ZERO))
            feeValue = BigDecimal.ZERO;

        view.showAmounts(amount, new Money(feeValue, min.getCoinCode()));
        notifyAmountsChanged(totalValue, feeValue);
    }

    private void showFees(Tuple amountFees) throws Exception {
        view.showTotalAmounts(
                (MoneyPair) amountFees.getValue(0),
                (MoneyPair) amountFees.getValue(1)
        );
    }

    private void updateFees(Tuple fees) throws Exception {
        Fee fee = (Fee) fees.getValue(0);
        BigDecimal amount = (BigDecimal) fees.getValue(1);
        boolean confirmEnabled = (Boolean) fees.getValue(2);

        Money feeMoney = confirmEnabled
                ? selectFeeMax(fee, amount)
                : selectFeeMin(fee, amount);

        BigDecimal feeValue = feeMoney.getValue();

        view.showValidatedAmounts(
                isAmountValid(amount, feeValue),
                amount,
                feeValue
        );
    }

	@Override
	public void setLoading(boolean isFinishing) {
		disposables.clear();
		if (isFinishing) {
			interactor.clear();
		}
	}

    @Override
    public void setConfirmEnabled(boolean confirmEnabled) {
		confirmEnabledSubject.onNext(confirmEnabled);
    }

    /**
     * Builds fee pairs in coin and fiat. With a fee of 0.0005 and a bid of 20000, the fiat half is
     * 10 in the coin's conversion currency.
     */
    private Tuple calculateFees(Tuple tuples) {
        Fee fee = (Fee) tuples.getValue(0);
        BigDecimal amount = (BigDecimal) tuples.getValue(1);
        Crypto crypto = (Crypto) tuples.getValue(2);

        Money min = selectFeeMin(fee, amount);
        Money max = selectFeeMax(fee, amount);

        MoneyPair minPair = new MoneyPair(
                min,
                new Money(min.getValue().multiply(crypto.getBid()), crypto.getConversionCurrency())
        );

        MoneyPair maxPair = new MoneyPair(
                max,
                new Money(max.getValue().multiply(crypto.getBid()), crypto.getConversionCurrency())
        );

        return new Tuple(minPair, maxPair);
    }

    /**
     * Amount plus fee must not exceed the wallet balance and must be at least DEFAULT_FEE, and the
     * fee must not exceed half the amount, rounded to 8 places. For example, an amount of 0.0006
     * with a fee of 0.0004 fails, because half of 0.0006 is 0.0003.
     */
    private boolean isAmountValid(BigDecimal amount, BigDecimal fee) {
        boolean valid = !ComparableDecimal.of(amount.add(fee)).isGreaterThan(feeSubject.getValue());
        if (valid) {
            BigDecimal min = WalletConfig.DEFAULT_FEE;
            valid = !ComparableDecimal.of(amount.add(fee)).isLessThan(min);
        }

        if (valid) {
            BigDecimal maxFee = amount.divide(BigDecimal.valueOf(2), 8, RoundingMode.HALF_DOWN);
            valid = !ComparableDecimal.of(fee).isGreaterThan(maxFee);
        }

        return valid;
    }

	private void loadData() {
        // Loading is shown until the combination in hideLoading emits.
        view.showLoading(true);
		// Only errors are handled here; the loaded wallet and coin arrive through the observe
		// streams subscribed in hideLoading.
		disposables.add(interactor.loadWallet(coinCode)
                .observeOn(schedulers.mainThread())
                .subscribe(RxHandlers.emptyAction, this::handleFeeError));

        disposables.add(interactor.loadCoin(coinCode)
                .observeOn(schedulers.mainThread())
                .subscribe(RxHandlers.emptyAction, this::handleError));
	}

    private void handleFeeError(Throwable throwable) throws Exception {
        view.onError(throwable);
	}

    private void handleError(Throwable throwable) throws Exception {
        view.onError(throwable);
	}


    private Money selectFeeMin(Fee result, BigDecimal amount) {
        return selectFeeTier(amount, result.getOptimalRanges());
	}

    private Money selectFeeMax(Fee result, BigDecimal amount) {
        return selectFeeTier(amount, result.getPriorityRanges());
	}

    /**
     * The amount is capped at the wallet balance, then the first range with from ≤ amount < to
     * supplies the fee. If no range covers the amount, an IllegalStateException is thrown.
     */
    private Money selectFeeTier(BigDecimal amount, List<FeeRange> result) {
		amount = ComparableDecimal.of(amount).isGreaterThan(feeSubject.getValue())
                ? feeSubject.getValue()
				: amount;

		BigDecimal estFee;
		for (FeeRange range : result) {
			estFee = matchFeeTier(range, amount);
			if (estFee != null)
                return new Money(estFee, coinCode);
		}

        throw new IllegalStateException("Unexpected behavior");
	}

    private BigDecimal matchFeeTier(FeeRange range, BigDecimal amount) {
		// The lower bound is inclusive and the upper bound exclusive. With ranges [0, 0.1) and
		// [0.1, 10), an amount of 0.1 falls in the second range.
		boolean inHiLow = !ComparableDecimal.of(range.getFrom()).isGreaterThan(amount)
                && ComparableDecimal.of(amount).isLessThan(range.getTo());

        return inHiLow ? range.getFee() : null;
	}

    private void notifyAmountsChanged(BigDecimal totalAmount, BigDecimal feeValue) {
		BigDecimal amount = amountSubject.getValue();
		// If a positive amount equals the previous minimum or maximum, the new value of that bound
		// is shown in its place. For example, an amount of 0.999 that matched the old maximum
		// becomes 0.998 when the maximum drops to 0.998.
		if (amount != null && ComparableDecimal.of(amount).isGreaterThan(BigDecimal.ZERO)) {
            if (ComparableDecimal.of(amount).isEqualTo(previousAmount)) {
                view.showAmount(totalAmount);
            } else if (ComparableDecimal.of(amount).isEqualTo(previousFee)) {
                view.showAmount(feeValue);
            }
        }

        // Both bounds are stored even when nothing was shown, so the next comparison uses the
        // latest values.
        previousAmount = totalAmount;
        previousFee = feeValue;
	}


    private Money computeAmount(Fee fee, boolean confirmEnabled) {
        Money feeMoney = confirmEnabled
                ? selectFeeMax(fee, WalletConfig.DEFAULT_FEE)
                : selectFeeMin(fee, WalletConfig.DEFAULT_FEE);
        // With a tier fee of f, the result is 2f when that exceeds DEFAULT_FEE, and DEFAULT_FEE
        // otherwise.
        BigDecimal amountValue = feeMoney.getValue().multiply(BigDecimal.valueOf(2));
        return ComparableDecimal.of(amountValue).isGreaterThan(WalletConfig.DEFAULT_FEE)
				? new Money(amountValue, feeMoney.getCode())
				: new Money(WalletConfig.DEFAULT_FEE, feeMoney.getCode());
	}

    private Money computeFee(Fee fee, boolean confirmEnabled) {
		// The fee is looked up at the full wallet balance, so it is the fee for sending
		// everything.
		return confirmEnabled
                ? selectFeeMax(fee, feeSubject.getValue())
                : selectFeeMin(fee, feeSubject.getValue());
	}

	private void loadMaxAmount() {
		disposables.add(interactor.loadPayload()
                .observeOn(schedulers.mainThread())
                .subscribe(view::showCoin, view::onError));
	}
}

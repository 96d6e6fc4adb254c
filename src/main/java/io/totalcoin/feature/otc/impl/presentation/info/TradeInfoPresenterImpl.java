/*
 * Keeps the fee for the trade info screen and refreshes it from the user limits repository.
 * hideLoading subscribes to the observed limits and starts a fetch. Each new limits value replaces
 * the fee and is pushed to the view, while the fetch only toggles the view's loading state and
 * reports errors. setLoading clears both subscriptions.
 */
package io.totalcoin.feature.otc.impl.presentation.info;

import androidx.annotation.NonNull;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.otc.impl.userlimits.UserLimitsRepository;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

/**
 * Corresponding presenter implementation.
 */
public class TradeInfoPresenterImpl implements TradeInfoContract.Presenter {
    private final UserLimitsRepository repository;
    private final SchedulerProvider schedulers;
    private final CompositeDisposable disposables;

    private TradeInfoContract.View2 view;

    /**
     * getFee returns this default until the first limits value arrives, after which it is replaced
     * by the minimal sell balance.
     */
    private BigDecimal fee = new BigDecimal("0.003");

    TradeInfoPresenterImpl(@NonNull UserLimitsRepository repository, @NonNull SchedulerProvider schedulerProvider) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulerProvider);
        disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(@NonNull TradeInfoContract.View2 view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // attachView must come before hideLoading (start). fetchFee binds view::onError, which throws when view
        // is null.
        disposables.add(repository.observeUserLimits().distinctUntilChanged()
                        .observeOn(schedulers.mainThread())
                        .subscribe((this::onFeeLoaded)));
        // emptyAction drops the fetch's own result, so the fee reaches the view only through the
        // subscription above, where distinctUntilChanged skips equal consecutive values.
        fetchFee();
    }

    private void onFeeLoaded(OtcUserLimits otcUserLimits) throws Exception {
        fee = otcUserLimits.getMinimalBalanceSell();
        view.showFee(fee);
    }

    @Override
    public void setLoading(boolean finishing) {
        // clear() disposes the current subscriptions but leaves the composite usable, so a later
        // hideLoading can add new ones.
        disposables.clear();
    }

    @Override
    public BigDecimal getFee() {
        return fee;
    }

    private void fetchFee() {
        disposables.add(repository.obtainUserLimits(false)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onLoadStarted)
                .doFinally(this::onLoadFinished)
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    private void onLoadStarted(Disposable disposable) throws Exception {
        view.setLoading(true);
    }

    /**
     * doFinally runs this after success, error or disposal, so the loading state is turned off in
     * each case.
     */
    private void onLoadFinished() throws Exception {
        view.setLoading(false);
    }
}

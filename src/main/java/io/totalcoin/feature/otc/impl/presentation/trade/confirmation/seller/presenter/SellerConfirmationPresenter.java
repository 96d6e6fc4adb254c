/*
 * Drives the seller confirmation screen with RxJava. Once hideLoading starts the streams, the deal
 * is reloaded whenever the dealUseCase flow emits true and every ten seconds, while a one-second
 * ticker pushes the time left until expiryMillis to the view. Each loaded deal is shown and, if it
 * carries an open-dispute timeout, resets expiryMillis, so the countdown follows the latest server
 * value. attachView and setDealId must run before hideLoading or loadDeal, since those read view
 * and dealId; setLoading clears the shared CompositeDisposable and the separate ten-second timer.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Timed;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller.SellerConfirmationContract;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscription;

public class SellerConfirmationPresenter implements SellerConfirmationContract.Presenter {
    private SellerConfirmationContract.View view;
    private final UserApi2 dealUseCase;

    private final CoinApi dealActionUseCase;

    private String dealId;
    /**
     * Written on the main thread in onDealLoaded but read by the ticker's map on the interval's
     * own timer thread, so volatile makes each new expiry visible there. It stays 0 until a deal
     * with a timeout loads, so early ticks give a negative value.
     */
    private volatile long expiryMillis;

    /**
     * Held apart from disposables and released through disposeTimer, so setLoading must stop both.
     */
    private Disposable timerDisposable;

    private final SchedulerProvider schedulers;
    private final CompositeDisposable disposables;

    public SellerConfirmationPresenter(
            UserApi2 otcDealUseCase,
            CoinApi otcDealActionUseCase,
            SchedulerProvider schedulers
    ) {
        this.dealUseCase = ObjectUtils.requireNonNull(otcDealUseCase);
        this.dealActionUseCase = ObjectUtils.requireNonNull(otcDealActionUseCase);

        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(SellerConfirmationContract.View view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // Only true values trigger a reload, and onBackpressureLatest keeps just the newest one if
        // the main thread falls behind.
        this.disposables.add(this.dealUseCase.isEnabledFlow()
                .filter(b -> b)
                .onBackpressureLatest()
                .observeOn(this.schedulers.mainThread())
                .subscribe(b -> {
                    this.reloadDeal(b);
                })
        );

        // The tick value is ignored; each second recomputes from the wall clock, e.g. a 90 s
        // timeout loaded at time T gives expiryMillis T+90000, and a tick 30 s later yields 60000.
        this.disposables.add(Flowable.interval(1, TimeUnit.SECONDS)
                .map(tick -> this.computeRemainingMillis(tick))
                .subscribeOn(this.schedulers.io())
                .observeOn(this.schedulers.mainThread())
                .subscribe(this.view::showRemainingTime));

        // Periodic reload of the deal
        this.timerDisposable = Flowable.interval(10, TimeUnit.SECONDS)
                .timeInterval()
                .observeOn(this.schedulers.mainThread())
                .subscribe(timed -> {
                    this.onTimerTick(timed);
                });
    }

    private void reloadDeal(Boolean b) throws Exception {
        this.loadDeal();
    }

    private Long computeRemainingMillis(Long aLong) throws Exception {
        return this.expiryMillis - System.currentTimeMillis();
    }

    private void onTimerTick(Timed timed) throws Exception {
        this.loadDeal();
    }

    @Override
    public void setLoading(boolean loading) {
        // clear disposes every subscription but leaves the container usable, so a later
        // hideLoading can add new ones.
        this.disposables.clear();
        this.disposeTimer();
    }

    @Override
    public void setDealId(String dealId) {
        this.dealId = ObjectUtils.requireNonNull(dealId);
    }

    @Override
    public void loadDeal() {
        // Each call adds another subscription to disposables; errors go to the view rather than
        // ending the screen's other streams.
        this.disposables.add(
                this.dealActionUseCase.getDeal(this.dealId)
                .onBackpressureLatest()
                .observeOn(this.schedulers.mainThread())
                .subscribe(this::onDealLoaded, this.view::onError));
    }

    private void onDealLoaded(OtcDeal otcDeal) throws Exception {
        this.view.showDeal(otcDeal);
        if (otcDeal.getOpenDisputeTimeout() != null) {
            // Seconds are widened to long before multiplying by 1000, and the expiry is anchored
            // to the time the response arrives.
            this.expiryMillis = System.currentTimeMillis() + otcDeal.getOpenDisputeTimeout().getSeconds().longValue() * 1000L;
        }
    }

    @Override
    public void confirmTransfer() {
        // doOnSubscribe shows loading before the request runs, and doFinally hides it after
        // success, error or disposal alike; the deal the call returns is rendered like a loaded
        // one.
        this.disposables.add(this.dealActionUseCase
                .disputeDeal(dealId)
                .onBackpressureLatest()
                .observeOn(this.schedulers.mainThread())
                .doOnSubscribe(this::onTransferConfirmed)
                .doFinally(this::onTransferConfirmFailed)
                .subscribe(this.view::showDeal, this.view::onError)
        );
    }

    private void onTransferConfirmed(Subscription aSubscription) throws Exception {
        this.view.showLoading(true);
    }

    private void onTransferConfirmFailed() throws Exception {
        this.view.showLoading(false);
    }

    private void disposeTimer() {
        // The null check covers setLoading running before hideLoading ever created the timer.
        if (this.timerDisposable != null && !this.timerDisposable.isDisposed()) {
            this.timerDisposable.dispose();
        }
    }
}

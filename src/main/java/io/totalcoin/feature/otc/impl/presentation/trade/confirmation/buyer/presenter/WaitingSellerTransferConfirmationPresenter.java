/*
 * Drives the buyer's waiting screen from deal streams. loadDeal fetches the deal through
 * dealActionRepository and hands it to the view, and onDealLoaded also records when the dispute
 * timeout ends. hideLoading starts three subscriptions: a reload whenever dealRepository's enabled
 * flow emits true, a one-second countdown from expiresAt, and a ten-second reload. setLoading
 * stops all three, so the two calls form a pair around the visible period. confirmTransfer and
 * startDispute send disputeDeal and cancelDeal for the stored id, toggling the view's loading
 * state while each runs. attachView and setDealId must come before loading starts, since the
 * callbacks read view and dealId.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.confirmation.buyer.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Timed;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.buyer.BuyerTransferConfirmationContract;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscription;

public class WaitingSellerTransferConfirmationPresenter implements BuyerTransferConfirmationContract.Presenter {

    private final UserApi2 dealRepository;
    private final CoinApi dealActionRepository;
    private final SchedulerProvider schedulers;
    private final CompositeDisposable disposables;

    private BuyerTransferConfirmationContract.View view;

    private String dealId;
    /**
     * Wall-clock end of the dispute timeout in milliseconds. It stays zero until a deal with a
     * timeout arrives, so the countdown is negative before then. It is volatile because it is
     * written on the main thread and read in the countdown's map, which runs on the interval's
     * computation thread.
     */
    private volatile long expiresAt;
    /**
     * Kept apart from disposables so startDispute can stop the periodic reload on its own while
     * the other subscriptions keep running.
     */
    private Disposable timerDisposable;

    public WaitingSellerTransferConfirmationPresenter(final UserApi2 dealRepository, final CoinApi dealActionRepository, final SchedulerProvider schedulers) {
        this.dealRepository = ObjectUtils.requireNonNull(dealRepository);
        this.dealActionRepository = ObjectUtils.requireNonNull(dealActionRepository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(final BuyerTransferConfirmationContract.View view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void setDealId(final String dealId) {
        this.dealId = ObjectUtils.requireNonNull(dealId);
    }

    @Override
    public void loadDeal() {
        // Only the latest result is kept under backpressure, and results and errors arrive on the
        // main thread. dealId and view must already be set, because the method reference
        // view::onError throws on a null view.
        disposables.add(dealActionRepository.getDeal(dealId)
                .onBackpressureLatest().observeOn(schedulers.mainThread()).subscribe(this::onDealLoaded, view::onError));
    }

    @Override
    public void hideLoading() {
        // Only true values from the enabled flow trigger a reload; false values are dropped.
        this.disposables.add(dealRepository.isEnabledFlow()
                .filter(b -> b)
                .onBackpressureLatest().observeOn(schedulers.mainThread())
                .subscribe(this::onDealStatusChanged));
        // Ticks every second with the milliseconds left until expiresAt
        this.disposables.add(Flowable.interval(1, TimeUnit.SECONDS).map(this::remainingTime).subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread()).subscribe(view::showTimer));
        // Reloads the deal every 10 seconds
        timerDisposable = Flowable.interval(10, TimeUnit.SECONDS)
                .timeInterval().observeOn(schedulers.mainThread())
                .subscribe(this::onRefreshTick);
    }

    @Override
    public void setLoading(boolean loading) {
        // clear, not dispose, leaves the composite usable so a later hideLoading can add to it
        // again. The refresh timer is disposed separately because it is not in the composite. The
        // flag argument is not read.
        disposables.clear();
        disposeTimer();
    }

    private void onDealLoaded(OtcDeal deal) throws Exception {
        view.showDeal(deal);
        if (deal.getOpenDisputeTimeout() != null) {
            // Example: a timeout of 300 seconds loaded at time T gives expiresAt = T + 300000, so
            // the next tick reports about 299000 ms. A deal without a timeout leaves the previous
            // end in place.
            expiresAt = System.currentTimeMillis() + deal.getOpenDisputeTimeout().getSeconds().longValue() * 1000L;
        }
    }

    @Override
    public void confirmTransfer() {
        // Loading is shown when the request is subscribed and hidden in doFinally, which runs on
        // success, error or disposal. The returned deal goes to showDeal.
        this.disposables.add(dealActionRepository.disputeDeal(this.dealId)
                .onBackpressureLatest().observeOn(schedulers.mainThread()).doOnSubscribe(this::onTransferConfirmed)
                .doFinally(this::onTransferConfirmFinished).subscribe(view::showDeal, view::onError));
    }

    private void onDealStatusChanged(Boolean aBoolean) throws Exception {
        loadDeal();
    }

    private Long remainingTime(Long time) throws Exception {
        return expiresAt - System.currentTimeMillis();
    }

    private void onRefreshTick(Timed tick) throws Exception {
        loadDeal();
    }

    private void onTransferConfirmed(Subscription subscription) throws Exception {
        view.setLoading(true);
    }

    private void onTransferConfirmFinished() throws Exception {
        view.setLoading(false);
    }

    @Override
    public void startDispute() {
        // The ten-second reload is stopped first, so no periodic reloads run once the cancellation
        // is sent. The cancelled deal goes to showCanceledByYou.
        disposeTimer();
        this.disposables.add(dealActionRepository.cancelDeal(this.dealId).onBackpressureLatest().observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onDisputeStarted).doFinally(this::onDisputeFinished)
                .subscribe(view::showCanceledByYou, view::onError));
    }

    private void onDisputeStarted(Subscription subscription) throws Exception {
        view.setLoading(true);
    }

    private void onDisputeFinished() throws Exception {
        view.setLoading(false);
    }

    private void disposeTimer() {
        // The timer is null until hideLoading has run, and startDispute or setLoading may come
        // before that.
        if (this.timerDisposable == null) {
            return;
        }
        if (!this.timerDisposable.isDisposed()) {
            this.timerDisposable.dispose();
        }
    }
}

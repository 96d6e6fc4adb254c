/*
 * Drives the deal acceptance screen through RxJava streams that deliver results to the view on the
 * main thread. attachView and setCode must come first, because every request reads code and
 * reports to view. hideLoading starts three streams: one reloads the deal when the status flow
 * emits true, one pushes a one-second countdown to the view, and one reloads the deal every ten
 * seconds. Each deal load resets the shared expirationMillis deadline that the countdown reads.
 * acceptOffer and cancelOffer stop the periodic reload and send the request, and setLoading tears
 * down every stream.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.accept.impl;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Timed;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.impl.presentation.trade.accept.AcceptContract;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscription;

public class AcceptPresenterImpl implements AcceptContract.AcceptPresenter {

    private final UserApi2 statusRepository;
    private final CoinApi offerRepository;

    private final SchedulerProvider schedulers;
    /**
     * Holds the status, countdown, load, accept and refuse subscriptions; the ten-second reload is
     * kept apart in timer.
     */
    private final CompositeDisposable disposables;
    private AcceptContract.AcceptView view;

    private String code;
    /**
     * Wall-clock deadline in milliseconds, written on the main thread when a deal loads and read
     * by the countdown on the io scheduler. It stays 0 until a deal with a cancel timeout arrives.
     */
    private volatile long expirationMillis;
    private Disposable timer;

    public AcceptPresenterImpl(UserApi2 statusRepo, CoinApi offerRepo, SchedulerProvider schedulerProvider) {
        statusRepository = ObjectUtils.requireNonNull(statusRepo);
        offerRepository = ObjectUtils.requireNonNull(offerRepo);
        schedulers = ObjectUtils.requireNonNull(schedulerProvider);
        disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(AcceptContract.AcceptView acceptView) {
        this.view = ObjectUtils.requireNonNull(acceptView);
    }

    @Override
    public void hideLoading() {
        // Only true values reach onStatusChecked, and each one reloads the deal;
        // onBackpressureLatest keeps just the newest value while the main thread is busy.
        disposables.add(statusRepository.isEnabledFlow()
                .filter(AcceptPresenterImpl::isAccepted)
                .onBackpressureLatest()
                .observeOn(schedulers.mainThread())
                .subscribe(this::onStatusChecked, view::onError));

        // Each second the tick is turned into time left before expirationMillis, and negative
        // results are dropped before reaching the view.
        disposables.add(Flowable.interval(1, TimeUnit.SECONDS)
                .map(this::remainingMillis)
                .filter(AcceptPresenterImpl::isPositive)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(view::setRemainingTime));

        // Reloads the deal every ten seconds; since it is not in disposables, only cancelTimer
        // stops it.
        timer = Flowable.interval(10, TimeUnit.SECONDS)
                .timeInterval()
                .observeOn(schedulers.mainThread())
                .subscribe(this::onTimerElapsed);
    }

    private static boolean isAccepted(Boolean accepted) throws Exception {
        return accepted;
    }

    private void onStatusChecked(Boolean accepted) throws Exception {
        loadOffer();
    }

    /**
     * The tick count is ignored; for example, with expirationMillis at now + 90000 the view
     * receives 90000, and while it is still 0 the result is negative and filtered out.
     */
    private Long remainingMillis(Long now) throws Exception {
        return expirationMillis - System.currentTimeMillis();
    }

    /**
     * Zero passes, so the view can receive 0 at expiry; later ticks go negative and are dropped.
     */
    private static boolean isPositive(Long remainingMillis) throws Exception {
        return remainingMillis >= 0;
    }

    private void onTimerElapsed(Timed<Long> tick) throws Exception {
        loadOffer();
    }

    @Override
    public void setLoading(boolean loading) {
        // disposables.clear() alone would leave the reload timer running, because it is held
        // outside the composite.
        cancelTimer();
        disposables.clear();
    }

    @Override
    public void setCode(String code) {
        this.code = ObjectUtils.requireNonNull(code);
    }

    @Override
    public void loadOffer() {
        // Each call adds another subscription to disposables, which stays there until setLoading
        // clears it.
        disposables.add(offerRepository.getDeal(code)
                .onBackpressureLatest()
                .observeOn(schedulers.mainThread())
                .subscribe(this::onOfferLoaded, view::onError));
    }

    private void onOfferLoaded(OtcDeal deal) throws Exception {
        view.showOffer(deal);

        if (deal.getCancelTimeout() != null) {
            // The timeout is counted from when the response arrives; a timeout of 900 seconds
            // gives a deadline of now + 900000 ms. When the deal has no timeout, the previous
            // deadline is kept.
            expirationMillis = System.currentTimeMillis() + deal.getCancelTimeout().getSeconds().longValue() * 1000L;
        }
    }

    @Override
    public void cancelOffer() {
        cancelTimer();

        // The view shows the deal returned by the refuse request; the loading indicator is
        // switched on at subscription time.
        disposables.add(offerRepository.refuseDeal(code)
                .onBackpressureLatest()
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onCancelSucceeded)
                .subscribe(view::showOffer, this::onCancelFailed));
    }

    /**
     * Runs on subscribe, before any response, so loading is visible while the request is in
     * flight; only the failure path switches it off here.
     */
    private void onCancelSucceeded(Subscription subscription) throws Exception {
        view.setLoading(true);
    }

    private void onCancelFailed(Throwable throwable) throws Exception {
        view.setLoading(false);
        view.onError(throwable);
    }

    @Override
    public void acceptOffer(String bankId) {
        // Stopping the reload first keeps periodic getDeal calls from running alongside the accept
        // request.
        cancelTimer();

        disposables.add(offerRepository.acceptDeal(code, bankId)
                .onBackpressureLatest()
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onAcceptSucceeded)
                .subscribe(view::showOffer, this::onAcceptFailed));
    }

    private void onAcceptSucceeded(Subscription subscription) throws Exception {
        view.setLoading(true);
    }

    private void onAcceptFailed(Throwable throwable) throws Exception {
        view.setLoading(false);
        view.onError(throwable);
    }

    @Override
    public long getExpirationMillis() {
        return expirationMillis;
    }

    /**
     * Does nothing when hideLoading has not yet created the timer or it is already disposed.
     */
    private void cancelTimer() {
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
    }

}

/*
 * Drives the waiting screen with RxJava streams whose results reach the attached view on the main
 * thread. hideLoading starts three subscriptions: a deal refetch whenever isEnabledFlow emits
 * true, a once-a-second countdown toward deadline, and a ten-second poll that refetches the deal;
 * setLoading tears them all down. Each fetched deal is shown and, when it has a cancel timeout,
 * resets deadline. attachView and setDealId must be called first, since loadDeal and the
 * subscriptions use view and dealId without checks.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.waiting.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscription;

import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.impl.presentation.trade.waiting.WaitingContract;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

/**
 * Presenter implementation for waiting screen.
 */
public class WaitingPresenter implements WaitingContract.Presenter {

    private final UserApi2 dealRepository;
    private final CoinApi userRepository;
    private final SchedulerProvider schedulers;
    /**
     * Holds every subscription except the poll timer; clear() disposes them but keeps the
     * container usable, so a later hideLoading can add new ones.
     */
    private final CompositeDisposable disposables;

    private io.totalcoin.feature.otc.impl.presentation.trade.waiting.WaitingContract.View2 view;
    private String dealId;

    private Disposable timerDisposable;
    /**
     * Epoch millis at which the cancel timeout ends; it starts at 0, so the countdown shows
     * nothing until a deal with a timeout arrives. Volatile because the countdown reads it on the
     * interval's background thread while onDealLoaded writes it on the main thread.
     */
    private volatile long deadline;

    public WaitingPresenter(UserApi2 dealRepository,
                            CoinApi userRepository,
                            SchedulerProvider schedulers) {
        this.dealRepository = ObjectUtils.requireNonNull(dealRepository);
        this.userRepository = ObjectUtils.requireNonNull(userRepository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(io.totalcoin.feature.otc.impl.presentation.trade.waiting.WaitingContract.View2 view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void setLoading(boolean loading) {
        // The poll timer is kept outside disposables, so it needs its own disposal; the argument
        // is not consulted.
        disposeTimer();
        disposables.clear();
    }

    @Override
    public void hideLoading() {
        disposables.add(dealRepository.isEnabledFlow()
                .filter(b -> WaitingPresenter.isConfirmed(b))
                .onBackpressureLatest()
                .observeOn(schedulers.mainThread())
                .subscribe(b -> onConfirmed(b)));

        // Each tick recomputes the remaining time from the clock rather than counting ticks, and
        // negative values are filtered out, so the display stays at the last non-negative value.
        // Example: a deadline 300000 ms ahead shows about 299000 one second later.
        disposables.add(Flowable.interval(1L, TimeUnit.SECONDS)
                .map(it -> remainingMillis(it))
                .filter(millis -> isNotExpired(millis))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(view::showTimer));

        timerDisposable = Flowable.interval(10L, TimeUnit.SECONDS)
                .timeInterval()
                .observeOn(schedulers.mainThread())
                .subscribe(it -> onPollTick(it));
    }

    private static boolean isConfirmed(Boolean b) throws Exception {
        return b;
    }

    private void onConfirmed(Boolean b) throws Exception {
        loadDeal();
    }

    private Long remainingMillis(Long it) throws Exception {
        return deadline - System.currentTimeMillis();
    }

    private static boolean isNotExpired(Long millis) throws Exception {
        return millis >= 0;
    }

    private void onPollTick(io.reactivex.schedulers.Timed<Long> it) throws Exception {
        loadDeal();
    }

    @Override
    public void setDealId(String id) {
        dealId = ObjectUtils.requireNonNull(id);
    }

    @Override
    public void loadDeal() {
        disposables.add(userRepository.getDeal(dealId)
                .onBackpressureLatest()
                .observeOn(schedulers.mainThread())
                .subscribe(deal -> onDealLoaded(deal), view::onError));
    }

    private void onDealLoaded(OtcDeal deal) throws Exception {
        view.showDeal(deal);

        if (deal.getCancelTimeout() != null) {
            // Example: a 120-second timeout sets deadline to now plus 120000 ms; a deal without a
            // timeout leaves the previous deadline in place.
            deadline = System.currentTimeMillis() + deal.getCancelTimeout().getSeconds().longValue() * 1000L;
        }
    }

    @Override
    public void cancelDeal() {
        // Only the ten-second poll stops here; the countdown and confirmation subscriptions keep
        // running until setLoading.
        disposeTimer();
        // The progress bar appears as soon as the request is subscribed; a returned deal goes to
        // view.showError, which decides by its status, and a failure hides the progress again
        // before reporting the error.
        disposables.add(userRepository.cancelDeal(dealId)
                .onBackpressureLatest()
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(subscription -> onCancelled(subscription))
                .subscribe(view::showError, error -> onCancelError(error)));
    }

    private void onCancelled(Subscription subscription) throws Exception {
        view.showLoading(true);
    }

    private void onCancelError(Throwable error) throws Exception {
        view.showLoading(false);
        view.onError(error);
    }

    private void disposeTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }
}

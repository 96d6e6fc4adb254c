/*
 * Keeps the seller's deal screen up to date once hideLoading starts it. From then on the deal
 * reloads on every true value from stateSource and every ten seconds. A countdown is also pushed
 * to the view each second, based on a deadline taken from the last loaded deal. setLoading stops
 * all three streams. attachView and setDealId must come first, because loadDeal reads both view
 * and dealId.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.sending.seller.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.otc.impl.presentation.trade.sending.seller.SellerSendingContract;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.concurrent.TimeUnit;

public class SellerSendingPresenter implements SellerSendingContract.SendingPresenter {

    private final UserApi2 stateSource;
    private final SchedulerProvider schedulers;
    private final CoinApi dealRepository;
    private SellerSendingContract.SendingView view;
    private final CompositeDisposable disposables;

    private String dealId;
    /**
     * This value is written in onDealLoaded on the main thread and read by the one-second interval
     * off the main thread, which is why it is volatile. It stays 0 until a deal with a cancel
     * timeout loads, so until then every tick is filtered out.
     */
    private volatile long dealDeadline;

    /**
     * This is kept outside disposables, so only cancelTimer disposes of it.
     */
    private Disposable timerDisposable;

    /**
     * The current load is tracked so that each new loadDeal can cancel the one before it.
     */
    private Disposable dealDisposable;

    public SellerSendingPresenter(UserApi2 stateSource,
                                  CoinApi dealRepository,
                                  SchedulerProvider schedulers) {
        this.stateSource = ObjectUtils.requireNonNull(stateSource);
        this.dealRepository = ObjectUtils.requireNonNull(dealRepository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(SellerSendingContract.SendingView view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // Each true value triggers a reload. onBackpressureLatest keeps only the newest value if
        // the main thread falls behind.
        disposables.add(
                stateSource.isEnabledFlow()
                        .filter(connected -> connected)
                        .onBackpressureLatest()
                        .observeOn(schedulers.mainThread())
                        .subscribe(connected -> {
                            this.loadDeal();
                        })
        );
        // Example: with a deadline 90,000 ms ahead, the first tick shows about 89,000 ms. Once the
        // remaining time turns negative, nothing more is emitted and the view keeps showing the
        // last value.
        disposables.add(
                Flowable.interval(1L, TimeUnit.SECONDS)
                        .map(it -> dealDeadline - System.currentTimeMillis())
                        .filter(it -> it >= 0L)
                        .subscribeOn(schedulers.io())
                        .observeOn(schedulers.mainThread())
                        .subscribe(view::showTimer)
        );
        // timeInterval only wraps each tick with its elapsed time, and that value is not used.
        // Every ten seconds the deal is simply reloaded.
        timerDisposable =
                Flowable.interval(10L, TimeUnit.SECONDS)
                        .timeInterval()
                        .observeOn(schedulers.mainThread())
                        .subscribe(it -> this.loadDeal());
    }

    @Override
    public void setLoading(boolean isFinishing) {
        // isFinishing is ignored, so every stop tears down the streams in the same way.
        cancelTimer();
        // clear() disposes of every entry but keeps the composite usable, so a later hideLoading
        // can add to it again.
        disposables.clear();
    }


    @Override
    public void setDealId(String dealId) {
        this.dealId = ObjectUtils.requireNonNull(dealId);
    }

    @Override
    public void loadDeal() {
        // CompositeDisposable.remove also disposes of the entry, so an earlier load still in
        // flight is cancelled and cannot deliver a stale deal.
        if (dealDisposable != null) {
            disposables.remove(dealDisposable);
        }
        dealDisposable =
                dealRepository.getDeal(dealId)
                        .onBackpressureLatest()
                        .observeOn(schedulers.mainThread())
                        .subscribe(this::onDealLoaded, view::onError);
        disposables.add(dealDisposable);
    }

    private void onDealLoaded(OtcDeal otcDeal) throws Exception {
        view.showDeal(otcDeal);
        if (otcDeal.getCancelTimeout() != null) {
            // Example: a cancel timeout of 300 seconds sets the deadline to now plus 300,000 ms.
            // If the timeout is null, the previous deadline stays in place.
            dealDeadline = System.currentTimeMillis() + otcDeal.getCancelTimeout().getSeconds().longValue() * 1000L;
        }
    }

    private void cancelTimer() {
        // This guards both the case where hideLoading has not run yet and the case where the timer
        // was already disposed.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }
}

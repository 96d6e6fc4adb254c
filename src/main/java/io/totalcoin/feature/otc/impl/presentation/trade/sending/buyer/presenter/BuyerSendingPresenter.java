/*
 * Drives the buyer's payment-sending screen: it fetches the deal through CoinApi, pushes each
 * result to the view, and keeps a countdown to the deal's cancel timeout. hideLoading starts three
 * streams: a reload whenever UserApi2's isEnabledFlow emits true, a one-second countdown tick, and
 * a ten-second reload. setLoading tears all of them down, so the two work as a start/stop pair.
 * attachView and setDealId must be called before any of these, since every request uses dealId and
 * every result goes to the view.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.sending.buyer.presenter;

import androidx.annotation.NonNull;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.impl.presentation.trade.sending.buyer.SendingContract;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class BuyerSendingPresenter implements SendingContract.SendingPresenter {

    private @NonNull final UserApi2 dealRepository;
    private @NonNull final CoinApi dealActionRepository;
    private @NonNull final SchedulerProvider schedulers;

    private @NonNull final io.reactivex.disposables.CompositeDisposable disposables;
    private SendingContract.SendingView view;

    /**
     * Held apart from disposables so that confirmTransfer and cancelDeal can stop only the
     * periodic reload.
     */
    private Disposable timerDisposable;
    private String dealId;
    /**
     * Absolute wall-clock millis at which the cancel timeout runs out. loadDeal writes it on the
     * main thread and the countdown reads it on a background scheduler, hence volatile. It stays 0
     * until a deal with a timeout arrives, so the countdown yields negative values and shows
     * nothing until then.
     */
    private volatile long expiresAt;
    private Disposable dealDisposable;

    public BuyerSendingPresenter(@NonNull final UserApi2 dealRepository,
                                 @NonNull final CoinApi dealActionRepository,
                                 @NonNull final SchedulerProvider schedulers){

        this.dealRepository = ObjectUtils.requireNonNull(dealRepository);
        this.dealActionRepository = ObjectUtils.requireNonNull(dealActionRepository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);

        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void attachView(SendingContract.SendingView view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    /**
     * Example: a deal with a 900-second cancel timeout sets expiresAt to now plus 900000, so a
     * tick one second later shows about 899000 millis. Ticks after the deadline go negative and
     * are filtered out, leaving the last shown value on screen.
     */
    @Override
    public void hideLoading() {
        // Reload deal whenever the repository signals an update
        disposables.add(dealRepository.isEnabledFlow()
                .filter(b1 -> b1)
                .onBackpressureLatest().observeOn(schedulers.mainThread())
                .subscribe(b1 -> loadDeal()));

        // Show timer updates
        disposables.add(Flowable.interval(1, TimeUnit.SECONDS)
                .map(l -> expiresAt - System.currentTimeMillis())
                .filter(l -> l >= 0)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(view::showTimer));

        // Reload deal every 10 seconds
        timerDisposable = Flowable.interval(10, TimeUnit.SECONDS)
                .timeInterval()
                .observeOn(schedulers.mainThread())
                .subscribe(timer -> loadDeal());
    }

    /**
     * The argument is ignored. clear() disposes every stream but leaves the composite usable, so a
     * later hideLoading can start them again.
     */
    @Override
    public void setLoading(boolean loading) {
        disposeTimer();
        disposables.clear();
    }

    @Override
    public void setDealId(String dealId) {
        this.dealId = ObjectUtils.requireNonNull(dealId);
    }

    @Override
    public void loadDeal(){
        // remove() also disposes the previous fetch, so at most one getDeal subscription stays
        // alive and results from an older fetch stop arriving.
        if (dealDisposable != null) {
            disposables.remove(dealDisposable);
        }
        dealDisposable = dealActionRepository.getDeal(dealId)
                .onBackpressureLatest()
                .observeOn(schedulers.mainThread())
                .subscribe(deal -> {
                        view.showDeal(deal);

                        // A deal without a cancel timeout leaves the previous deadline untouched.
                        if(deal.getCancelTimeout() != null){
                            // The timeout is in relative seconds, turned into an absolute deadline
                            // measured from the moment this response is handled.
                            expiresAt = System.currentTimeMillis() + deal.getCancelTimeout().getSeconds().longValue() * 1000;
                        }
                }, view::onError);
        disposables.add(dealDisposable);
    }

    @Override
    public void confirmTransfer() {
        // Only the ten-second reload stops here; the countdown and the update-triggered reload
        // keep running.
        disposeTimer();

        disposables.add(dealActionRepository.confirmPaid(dealId)
                .onBackpressureLatest()
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(d -> view.showLoading(true))
                .subscribe(view::showDeal,
                        error -> {
                        // The indicator is hidden only on error; on success showDeal decides what
                        // the screen shows next.
                        view.showLoading(false);
                         view.onError(error);
                }));
    }

    @Override
    public void cancelDeal() {
        disposeTimer();
        disposables.add(dealActionRepository.cancelDeal(dealId)
                .onBackpressureLatest()
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(d -> view.showLoading(true))
                .subscribe(view::showDeal,
                        error -> {
                            view.showLoading(false);
                            view.onError(error);
                        }));
    }

    @Override
    public void onRequisitesUrl(String url) {

        // This is a plain substring test, so url must not be null; the activity passes an empty
        // string instead, and an empty string selects the requisites data.
        if(url.contains("sci.interkassa.com")){
            view.showInterkassaReference();
        } else {
            view.showRequisitesData();
        }
    }

    /** Stop the periodic deal reload */
    private void disposeTimer(){
        if(timerDisposable != null && !timerDisposable.isDisposed()){
            timerDisposable.dispose();
        }
    }
}

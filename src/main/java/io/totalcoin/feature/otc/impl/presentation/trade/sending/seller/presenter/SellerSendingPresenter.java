package io.totalcoin.feature.otc.impl.presentation.trade.sending.seller.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.totalcoin.feature.common.data.repository.ConnectionStateRepository;
import io.totalcoin.feature.common.data.repository.DealRepository;
import io.totalcoin.feature.otc.impl.presentation.trade.sending.seller.SellerSendingContract;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.concurrent.TimeUnit;

public class SellerSendingPresenter implements SellerSendingContract.SendingPresenter {

    private final ConnectionStateRepository stateSource;
    private final SchedulerProvider schedulers;
    private final DealRepository dealRepository;
    private SellerSendingContract.SendingView view;
    private final CompositeDisposable disposables;

    private String dealId;
    /**
     * Epoch milliseconds at which the cancel timeout runs out. It stays 0 until a deal with a
     * cancel timeout loads, so until then the countdown filter drops every tick.
     */
    private long dealDeadline;

    private Disposable timerDisposable;

    public SellerSendingPresenter(ConnectionStateRepository stateSource,
                                  DealRepository dealRepository,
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

    /**
     * Called from the activity's onStart. It reloads the deal on reconnection, ticks the countdown
     * every second and schedules a 10-second reload.
     */
    @Override
    public void hideLoading() {
        disposables.add(
                stateSource.observeConnected()
                        .a((Predicate<Boolean>) connected -> connected)
                        .e()
                        .a(schedulers.mainThread())
                        .d(connected -> {
                            this.loadDeal();
                        })
        );
        disposables.add(
                Flowable.a(1L, TimeUnit.SECONDS)
                        .e(it -> dealDeadline - System.currentTimeMillis())
                        .a((Predicate<Long>) it -> it >= 0L)
                        .b(schedulers.io())
                        .a(schedulers.mainThread())
                        .d((Consumer<Long>) view::showTimer)
        );
        // Kept apart from disposables so cancelTimer can stop it on its own.
        timerDisposable =
                Flowable.a(10L, TimeUnit.SECONDS)
                        .m()
                        .a(schedulers.mainThread())
                        .d(it -> this.loadDeal());
    }

    /**
     * Called from onStop. isFinishing is not used, and every subscription stops until hideLoading
     * runs again.
     */
    @Override
    public void setLoading(boolean isFinishing) {
        cancelTimer();
        disposables.clear();
    }


    @Override
    public void setDealId(String dealId) {
        this.dealId = ObjectUtils.requireNonNull(dealId);
    }

    @Override
    public void loadDeal() {
        disposables.add(
                dealRepository.getDeal(dealId)
                        .e()
                        .a(schedulers.mainThread())
                        .a((Consumer<OtcDeal>) this::onDealLoaded, view::onError)
        );
    }

    private void onDealLoaded(OtcDeal otcDeal) throws Exception {
        view.showDeal(otcDeal);
        if (otcDeal.getCancelTimeout() != null) {
            // If getSeconds() is 900, the deadline becomes now + 900000 ms, and showTimer then
            // counts down from about 900000. A null timeout keeps the previous deadline.
            dealDeadline = System.currentTimeMillis() + otcDeal.getCancelTimeout().getSeconds().longValue() * 1000L;
        }
    }

    private void cancelTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }
}

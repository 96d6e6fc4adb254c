/*
 * Loads, shows and removes the user's payment cards and counts down to an absolute expiration
 * time. Every subscription goes into one CompositeDisposable, so setLoading drops all of them,
 * including the timer, and when finishing it also clears the stored cards. attachView must come
 * first, since the other calls report to the stored view. hideLoading streams cards to the view
 * and refreshes them each time the enabled flow emits true.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.cards.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Flowable;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.feature.otc.impl.presentation.trade.cards.CardsContract;

import java.util.concurrent.TimeUnit;

public class CardsPresenterImpl implements CardsContract.CardsPresenter {

    private final UserApi2 userApi;
    private final CoinApi coinApi;
    private final SchedulerProvider schedulers;
    private final CompositeDisposable disposables;

    /**
     * Sent with every refresh and removal; it stays 0 until setCardType is called.
     */
    private int cardType;
    private CardsContract.CardsView view;
    private long expirationMillis;

    public CardsPresenterImpl(UserApi2 userApi, CoinApi coinApi, SchedulerProvider schedulers) {
        this.userApi = ObjectUtils.requireNonNull(userApi);
        this.coinApi = ObjectUtils.requireNonNull(coinApi);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(CardsContract.CardsView view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        disposables.add(userApi
                .isEnabledFlow()
                .filter(o -> o)
                .onBackpressureLatest()
                .observeOn(schedulers.mainThread())
                .subscribe(this::onChecked));

        disposables.add(coinApi.observeCards()
                        .onBackpressureLatest()
                        .observeOn(schedulers.mainThread())
                        .subscribe(view::showCards)
                );
    }

    private void onChecked(Boolean isChecked) throws Exception {
        updateCardState(false);
    }

    @Override
    public void setLoading(boolean finishing) {
        // clear, unlike dispose, leaves the container usable, so hideLoading can subscribe again
        // on the next start.
        disposables.clear();
        if (finishing) {
            coinApi.clearCards();
        }
    }

    @Override
    public void setCardType(int type) {
        cardType = type;
    }

    @Override
    public void updateCardState(boolean check) {
        // The spinner goes off again when the refresh completes, and also when it fails, before
        // the error reaches the view.
        view.setLoading(true);
        disposables.add(coinApi.refreshCards(cardType, check)
                .observeOn(schedulers.mainThread())
                .subscribe(this::hideLoadingState, this::onError));
    }

    private void hideLoadingState() throws Exception {
        view.setLoading(false);
    }

    private void onError(Throwable t) throws Exception {
        view.setLoading(false);
        view.onError(t);
    }

    @Override
    public void selectCard(String cardId) {
        // A successful removal needs no action here; the refreshed list is expected to arrive
        // through the observeCards stream.
        disposables.add(coinApi.removeCard(cardId, cardType)
                .observeOn(schedulers.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    @Override
    public void startTimer(long expirationMillis) {
        this.expirationMillis = expirationMillis;
        // The first tick comes one second after subscribing: an expiration 30000 ms ahead shows
        // about 29000. Negative values are dropped, so the display stops at the last non-negative
        // value while the interval keeps running until cleared.
        disposables.add(Flowable.interval(1L, TimeUnit.SECONDS)
                .map(this::remainingMillis)
                .filter(CardsPresenterImpl::isNotExpired)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(view::showTimer)
        );
    }

    private Long remainingMillis(Long aLong) throws Exception {
        return expirationMillis - System.currentTimeMillis();
    }

    private static boolean isNotExpired(Long millis) throws Exception {
        return millis >= 0;
    }

}

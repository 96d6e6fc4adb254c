/*
 * Runs the card-adding screen over RxJava. saveCard sends the card through CoinApi.addCard and
 * reacts only to its failure. Success reaches the view through the observeNewCards stream that
 * hideLoading subscribes to. That stream and the countdown from startTimer share one
 * CompositeDisposable, which setLoading clears, while the save call lives in its own field.
 * hideLoading, setLoading and attachView come from MvpView, and attachView must run first because
 * every callback writes to the view field.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.newcard.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.otc.impl.presentation.trade.newcard.NewCardContract;
import io.totalcoin.lib.core.base.data.pojo.Card;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.concurrent.TimeUnit;

public class NewCardPresenterImpl implements NewCardContract.Presenter {

    private final CoinApi otcApi;
    private final CompositeDisposable disposables;
    private final SchedulerProvider schedulers;
    /**
     * Only the latest save is kept: saveCard disposes the previous one first, so repeated taps
     * leave a single request observed.
     */
    private Disposable subscription;
    private NewCardContract.View view;
    private long expireTime;

    public NewCardPresenterImpl(CoinApi coinApi, SchedulerProvider schedulerProvider) {
        this.otcApi = ObjectUtils.requireNonNull(coinApi);
        this.schedulers = ObjectUtils.requireNonNull(schedulerProvider);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(NewCardContract.View newView) {
        this.view = ObjectUtils.requireNonNull(newView);
    }

    @Override
    public void hideLoading() {
        disposables.add(otcApi.observeNewCards()
                .observeOn(schedulers.mainThread())
                .subscribe(this::onSaveSuccess));
    }

    private void onSaveSuccess(Card paymentMethod) throws Exception {
        view.showSaveSuccess();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Called from NewCardActivity.onStop with isFinishing(). The cleanup below always runs,
        // but a pending save and otcApi.clearNewCards() are released only when the screen is
        // finishing, so a save's error still re-enables the form after a plain stop.
        disposables.clear();

        if (isLoading) {
            disposeSubscription();
            otcApi.clearNewCards();
        }
    }

    @Override
    public void saveCard(String cardNumber, String cardHolderName, int paymentSystemId) {
        view.setFormBusy(true);
        disposeSubscription();

        // Success goes to RxHandlers.emptyAction, not to the view, so the form stays disabled
        // until onSaveError re-enables it or the new-card stream reports success.
        subscription = otcApi.addCard(cardNumber, cardHolderName, paymentSystemId)
                .observeOn(schedulers.mainThread())
                .subscribe(RxHandlers.emptyAction,
                        throwable -> onSaveError(throwable));
    }

    private void onSaveError(Throwable throwable) throws Exception {
        view.setFormBusy(false);
        view.onError(throwable);
    }

    @Override
    public void startTimer(long expireTime) {
        this.expireTime = expireTime;

        // Every second, emits the time left until expireTime while it is not negative
        disposables.add(Flowable.interval(1L, TimeUnit.SECONDS)
                .map(this::remainingMillis)
                .filter(NewCardPresenterImpl::isNotExpired)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(view::showRemainingTime));
    }

    /**
     * Ignores the tick and reads the clock each time, so late ticks do not skew the value; e.g.
     * with expireTime 90 000 ms ahead, the first tick one second in gives about 89 000.
     */
    private Long remainingMillis(Long tick) throws Exception {
        return expireTime - System.currentTimeMillis();
    }

    /**
     * The argument is the remaining milliseconds, and zero still passes. After the deadline, ticks
     * keep coming but are all dropped until setLoading clears disposables.
     */
    private static boolean isNotExpired(Long tick) throws Exception {
        return tick >= 0;
    }

    private void disposeSubscription() {
        if (subscription != null) {
            subscription.dispose();
        }
    }
}

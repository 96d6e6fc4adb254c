/*
 * Runs two reset actions, one for the app rating and one for the current user's nickname, and
 * brackets each with the view's loading state. Results are moved to the main thread, and every
 * subscription goes into one disposable container that setLoading empties. attachView must come
 * first because both actions call the view at once.
 */
package io.totalcoin.feature.more.impl.presentation.inner.testing.presenter;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.api.ExchangeApi;
import io.totalcoin.feature.more.impl.presentation.inner.testing.InnerTestingContract;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class InnerTestingPresenter implements InnerTestingContract.Presenter {

    private final ExchangeApi ratingRepository;
    private final CoinApi nickRepository;
    private final SchedulerProvider scheduler;
    private final CompositeDisposable disposables;
    private InnerTestingContract.View view;

    public InnerTestingPresenter(ExchangeApi ratingRepository, CoinApi nickRepository, SchedulerProvider scheduler) {
        this.ratingRepository = ObjectUtils.requireNonNull(ratingRepository);
        this.nickRepository = ObjectUtils.requireNonNull(nickRepository);
        this.scheduler = ObjectUtils.requireNonNull(scheduler);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(InnerTestingContract.View view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setLoading(boolean isConfigurationChange) {
        // Disposes every running reset whatever the flag is, so the view gets no callback after
        // this.
        disposables.clear();
    }

    @Override
    public void resetRating() {
        // Loading is shown before the request starts. Success and failure both only turn it off,
        // and the error itself is not passed to the view.
        view.setLoading(true);
        disposables.add(ratingRepository.cancelRating()
            .observeOn(scheduler.mainThread())
            .subscribe(this::onRatingReset, this::onRatingError));
    }

    private void onRatingError(Throwable throwable) throws Exception {
        view.setLoading(false);
    }

    private void onRatingReset() throws Exception {
        view.setLoading(false);
    }

    @Override
    public void resetNick() {
        view.setLoading(true);
        // Takes the first emitted current user, and firstOrError fails if the stream completes
        // without one. That user's id then drives the nickname reset, so a failure in either step
        // ends in onNickError and turns loading off.
        disposables.add(nickRepository.getCurrentUser()
                            .firstOrError()
                            .flatMapCompletable(this::resetNickRequest)
                            .observeOn(scheduler.mainThread())
                            .subscribe(this::onNickReset, this::onNickError));
    }

    private Completable resetNickRequest(OtcUser user) throws Exception {
        return nickRepository.resetNickname(user.getId());
    }

    private void onNickError(Throwable throwable) throws Exception {
        view.setLoading(false);
    }

    private void onNickReset() throws Exception {
        view.setLoading(false);
    }


}

/*
 * Feeds affiliate statistics and the referral link to a View2. hideLoading subscribes to two
 * repository streams that deliver stats and the user on the main thread, then starts two one-off
 * loads whose own results are dropped, so the view changes only through those streams, the loading
 * indicator and onError. Every subscription goes into one CompositeDisposable, and setLoading
 * clears it, so hideLoading and setLoading are meant to alternate. attachView must run before
 * hideLoading, because the bound references such as view::showStats read the view field when they
 * are created and throw if it is still null.
 */
package io.totalcoin.feature.more.impl.presentation.affiliate.main.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.more.impl.presentation.affiliate.main.AffiliateProgramContract;
import io.totalcoin.feature.more.impl.repository.affiliate.AffiliateRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.ui.mvp.MvpView;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class AffiliateProgramPresenter implements MvpView<AffiliateProgramContract.View2> {

    /**
     * clear() rather than dispose() is used on this set, so it stays usable and a later
     * hideLoading can add new subscriptions after setLoading emptied it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final AffiliateRepository repository;
    private final SchedulerProvider schedulerProvider;
    private AffiliateProgramContract.View2 view;

    public AffiliateProgramPresenter(AffiliateRepository repository, SchedulerProvider schedulerProvider) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulerProvider = ObjectUtils.requireNonNull(schedulerProvider);
    }

    @Override
    public void attachView(AffiliateProgramContract.View2 view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        disposables.add(
                repository.observeAffiliatePrograms().share()
                        .observeOn(schedulerProvider.mainThread())
                        .subscribe(view::showStats)
        );

        disposables.add(
                repository.observeUser().share()
                        .observeOn(schedulerProvider.mainThread())
                        .subscribe(view::showReferralLink)
        );

        // Both loads send success to RxHandlers.emptyAction and failures to view::onError; only
        // the observe streams above update the statistics and the link.
        loadWithProgress();
        loadStatus();
    }

    @Override
    public void setLoading(boolean isFinishing) {
        // isFinishing is not read; every held subscription, including a request still in flight,
        // is disposed the same way.
        disposables.clear();
    }

    /**
     * showProgress runs on the thread that subscribes, when the request starts; doFinally calls
     * hideProgress after success, after an error or on disposal, so a setLoading mid-request still
     * resets the indicator.
     */
    private void loadWithProgress() {
        disposables.add(
                repository.obtainAffiliateProgram()
                        .observeOn(schedulerProvider.mainThread())
                        .doOnSubscribe(this::showProgress)
                        .doFinally(this::hideProgress)
                        .subscribe(RxHandlers.emptyAction, view::onError)
        );
    }

    /**
     * The Disposable parameter is unused; it exists only so the method fits doOnSubscribe's
     * Consumer<Disposable>.
     */
    private void showProgress(Disposable disposable) throws Exception {
        view.showLoading(true);
    }

    private void hideProgress() throws Exception {
        view.showLoading(false);
    }

    /**
     * Unlike loadWithProgress, this load shows no progress; it only reports failures.
     */
    private void loadStatus() {
        disposables.add(
                repository.obtainUser()
                        .observeOn(schedulerProvider.mainThread())
                        .subscribe(RxHandlers.emptyAction, view::onError)
        );
    }

}

/*
 * Connects the guide view to the user data in the repository. hideLoading subscribes to the
 * repository's user stream, delivering each User to the view's showReferrerInfo on the main
 * thread, then starts a single load whose errors go to the view's onError. attachView must come
 * first, because both method references read the view field at the moment the subscriptions are
 * made. setLoading ignores its flag and clears every subscription in the shared
 * CompositeDisposable, which stays usable for the next hideLoading.
 */
package io.totalcoin.feature.more.impl.presentation.affiliate.guide.presenter;

import androidx.annotation.NonNull;

import io.reactivex.disposables.CompositeDisposable;
import io.totalcoin.feature.more.impl.presentation.affiliate.guide.AffiliateProgramGuideContract.View2;
import io.totalcoin.feature.more.impl.repository.guide.GuideRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class AffiliateProgramGuidePresenter implements MvpView<View2> {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final GuideRepository repository;
    private final SchedulerProvider scheduler;
    private View2 view;

    public AffiliateProgramGuidePresenter(@NonNull GuideRepository repository,
                                          @NonNull SchedulerProvider scheduler) {
        this.repository = requireNonNull(repository);
        this.scheduler = requireNonNull(scheduler);
    }

    @Override
    public void attachView(View2 view) {
        this.view = requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        disposables.add(repository.observeUser()
            .share()
            .observeOn(scheduler.mainThread())
            .subscribe(view::showReferrerInfo));
        loadReferrer();
    }

    @Override
    public void setLoading(boolean loading) {
        disposables.clear();
    }

    private void loadReferrer() {
        // Success is ignored here, so what the screen shows comes only through the observeUser
        // subscription.
        disposables.add(repository.obtainUser()
            .observeOn(scheduler.mainThread())
            .subscribe(RxHandlers.emptyAction, view::onError));
    }
}

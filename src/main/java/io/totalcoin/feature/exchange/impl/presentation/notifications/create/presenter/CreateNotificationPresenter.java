/*
 * Streams the quote currency from UserApi2 to the create-notification view. The view must be
 * attached before hideLoading subscribes. setLoading tears the subscription down, so the pair can
 * run again on the next start.
 */
package io.totalcoin.feature.exchange.impl.presentation.notifications.create.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.exchange.impl.presentation.notifications.create.CreateNotificationContract;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class CreateNotificationPresenter implements CreateNotificationContract.Presenter {


    private final UserApi2 repository;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable disposables;
    private CreateNotificationContract.View view;

    public CreateNotificationPresenter(UserApi2 repository, SchedulerProvider schedulerProvider) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulerProvider = ObjectUtils.requireNonNull(schedulerProvider);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(CreateNotificationContract.View view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // Subscribes on the io scheduler and delivers on the main thread; distinctUntilChanged
        // skips repeated codes, so the label is only reset when the currency actually changes.
        disposables.add(repository.getQuoteCurrencyFlow()
                .distinctUntilChanged()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(this.view::showCurrency)
        );
    }

    @Override
    public void setLoading(boolean animated) {
        // Clears rather than disposes the composite, so a later hideLoading can add to it again;
        // the flag is not read.
        disposables.clear();
    }
}

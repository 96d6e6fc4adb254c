/*
 * Presenter behind every BaseScreenActivity. hideLoading subscribes the attached view to a
 * connectivity flag and a user stream, drops repeated values and delivers changes on the main
 * thread as offline-banner updates and push notifications. setLoading clears both subscriptions,
 * so the host pairs the two calls with its onStart and onStop.
 */
package io.totalcoin.lib.core.ui.notification.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.disposables.CompositeDisposable;
import io.totalcoin.feature.coins.api.SettingsApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.mvp.MvpView;
import io.totalcoin.lib.core.ui.notification.NotificationView;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class ScreenPresenter implements MvpView<NotificationView> {

    private final SchedulerProvider schedulers;

    @NonNull
    private final UserApi2 settings;

    @NonNull
    private final SettingsApi profileUseCase;

    @NonNull
    private final CompositeDisposable disposables;

    @Nullable
    private NotificationView view;

    public ScreenPresenter(@NonNull UserApi2 settings,
                           @NonNull SettingsApi profileUseCase,
                           @NonNull SchedulerProvider schedulers) {

        this.settings = requireNonNull(settings);
        this.profileUseCase = requireNonNull(profileUseCase);
        this.schedulers = requireNonNull(schedulers);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(@NonNull NotificationView view) {
        this.view = requireNonNull(view);
    }

    /**
     * attachView must run first, because the view::... references read view when the subscriptions
     * are built. Calling this twice without setLoading in between doubles each subscription.
     */
    @Override
    public void hideLoading() {
        // onReconnectInternet
        disposables.add(settings.isEnabledFlow().distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(view::showNoInternet));

        // onPush
        disposables.add(profileUseCase.observeUser().distinctUntilChanged()
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(view::showPush));
    }

    /**
     * The flag is not read: both subscriptions are cleared, and the container can take new ones.
     */
    @Override
    public void setLoading(boolean active) {
        disposables.clear();
    }


}

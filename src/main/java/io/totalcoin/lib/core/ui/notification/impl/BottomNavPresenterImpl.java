/*
 * Presenter behind the bottom navigation bar. Once a view is attached, hideLoading subscribes to a
 * deal count, a connection count and a level stream and pushes each value to the view on the main
 * thread. It then starts a deal sync and a connection whose errors reach view.onError. All of
 * these subscriptions share one CompositeDisposable that setLoading clears, so the host calls
 * hideLoading and setLoading in step with its start and stop.
 */
package io.totalcoin.lib.core.ui.notification.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.disposables.CompositeDisposable;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.api.ConnectionApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.ui.notification.BottomNavContract.BottomNavPresenter;
import io.totalcoin.lib.core.ui.notification.BottomNavContract.BottomNavView;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class BottomNavPresenterImpl implements BottomNavPresenter {

    private final SchedulerProvider schedulers;

    @Nullable
    private BottomNavView view;

    @NonNull
    private final CoinApi walletBadgeUseCase;

    @NonNull
    private final ConnectionApi notificationBadgeUseCase;

    @NonNull
    private final UserApi2 settings;

    @NonNull
    private final CompositeDisposable disposables;

    public BottomNavPresenterImpl(@NonNull CoinApi walletBadgeUseCase,
                                  @NonNull ConnectionApi notificationBadgeUseCase,
                                  @NonNull UserApi2 settings,
                                  @NonNull SchedulerProvider schedulers) {

        this.walletBadgeUseCase = requireNonNull(walletBadgeUseCase);
        this.notificationBadgeUseCase = requireNonNull(notificationBadgeUseCase);
        this.settings = requireNonNull(settings);
        this.schedulers = requireNonNull(schedulers);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(@NonNull BottomNavView view) {
        // Must be called before hideLoading or the load methods, whose method references read view
        // when they subscribe and would throw on null.
        this.view = requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // The active-deal count feeds setNotificationBadge, and the connection count feeds
        // setWalletBadge.
        disposables.add(walletBadgeUseCase.observeActiveDealCount()
                .observeOn(schedulers.mainThread())
                .subscribe(view::setNotificationBadge)
        );
        disposables.add(notificationBadgeUseCase.getConnectionCount()
                .observeOn(schedulers.mainThread())
                .subscribe(view::setWalletBadge));
        // Repeated levels are skipped. Level 1 reports no update needed, level 2 reports an update
        // required, and any other value is ignored.
        disposables.add(settings.getLevelFlow().distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(integer -> {
                    switch (integer) {
                        case 1:
                            view.setUpdateRequired(false);
                            break;
                        case 2:
                            view.setUpdateRequired(true);
                            break;
                    }
                }));
        loadWalletBadge();
        subscribeBadges();
    }

    @Override
    public void setLoading(boolean active) {
        // Clears every subscription whatever the flag; the container stays usable for the next
        // hideLoading.
        disposables.clear();
    }

    @Override
    public void loadWalletBadge() {
        // Success is ignored and failures go to view.onError.
        disposables.add(walletBadgeUseCase.syncActiveDeals()
                .observeOn(schedulers.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    public void subscribeBadges() {
        // Called from hideLoading; a connection failure is reported through view.onError.
        disposables.add(notificationBadgeUseCase.connect()
                .observeOn(schedulers.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError));
    }

    @Override
    public void loadNotificationBadge() {
        // Starts the settings object without adding a subscription, so setLoading does not stop
        // it.
        settings.start();
    }


}

/*
 * Drives the notification list: a repository stream feeds the list to the view, quote currency
 * changes re-run the filter, and delete and toggle requests go to the repository with errors
 * routed to the view. Long-lived streams live in a composite that setLoading clears. Each one-shot
 * request keeps its own handle, so a newer call of the same kind cancels the older one. All
 * results are delivered on the main thread.
 */
package io.totalcoin.feature.exchange.impl.presentation.notifications.list.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.exchange.impl.presentation.notifications.list.NotificationsContract;
import io.totalcoin.feature.exchange.impl.repository.mock.NotificationRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class NotificationsPresenter implements NotificationsContract.Presenter {

    private final UserApi2 currencyRepository;
    private final SchedulerProvider schedulerProvider;
    private final NotificationRepository notificationRepository;
    private final CompositeDisposable disposables;
    private NotificationsContract.View view;
    /**
     * Kept outside the composite so each kind of request can be cancelled on its own, and so
     * setLoading can tell whether a search is still running.
     */
    private Disposable searchDisposable;
    private Disposable toggleDisposable;
    private Disposable deleteDisposable;

    public NotificationsPresenter(NotificationRepository notificationRepository, UserApi2 currencyRepository,
                                  SchedulerProvider schedulerProvider) {
        this.notificationRepository = ObjectUtils.requireNonNull(notificationRepository);
        this.currencyRepository = ObjectUtils.requireNonNull(currencyRepository);
        this.schedulerProvider = ObjectUtils.requireNonNull(schedulerProvider);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(NotificationsContract.View view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // view::showNotifications binds the view at subscription time, so attachView must come
        // first.
        disposables.add(notificationRepository.getNotifications()
                .distinctUntilChanged()
                .observeOn(schedulerProvider.mainThread())
                .subscribe(view::showNotifications));
        // skip(1) drops the first currency of each subscription, so only later changes re-filter;
        // the activity runs the first filter itself in onCreate.
        disposables.add(currencyRepository.getQuoteCurrencyFlow()
                .skip(1L)
                .distinctUntilChanged()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(this::filterNotifications));
    }

    @Override
    public void setLoading(boolean animated) {
        disposables.clear();
        // A cancelled search never reaches onSearchComplete or handleError, so the indicator is
        // switched off here before cancelling.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            view.showLoading(false);
        }
        cancelSearch();
        cancelToggle();
        cancelDelete();
    }

    @Override
    public void filterNotifications(String currencyCode) {
        // The indicator is turned off in onSearchComplete, handleError, or setLoading when it
        // cancels a running search.
        view.showLoading(true);
        // Cancelling the previous search means only the newest search ends the indicator; the old
        // one cannot turn it off while the new one runs.
        cancelSearch();
        // This call only signals completion or failure; the filtered list itself reaches the view
        // through the getNotifications stream.
        searchDisposable = notificationRepository.obtainNotifications(currencyCode)
                .observeOn(schedulerProvider.mainThread())
                .subscribe(this::onSearchComplete, this::handleError);
    }

    private void onSearchComplete() throws Exception {
        view.showLoading(false);
    }

    private void handleError(Throwable throwable) throws Exception {
        view.showLoading(false);
        view.onError(throwable);
    }

    @Override
    public void setNotificationEnabled(int id, boolean enabled) {
        // Any previous toggle still in flight is cancelled, even one for a different id, and the
        // same holds for deletes. Success needs no handling here.
        cancelToggle();
        toggleDisposable = notificationRepository.setNotificationEnabled(id, enabled)
                .observeOn(schedulerProvider.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError);
    }

    @Override
    public void deleteNotification(int id) {
        cancelDelete();
        deleteDisposable = notificationRepository.removeNotification(id)
                .observeOn(schedulerProvider.mainThread())
                .subscribe(RxHandlers.emptyAction, view::onError);
    }

    /**
     * The field is never reset to null, so after the first search this always calls dispose() on the
     * latest handle.
     */
    private void cancelSearch() {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
    }

    private void cancelToggle() {
        if (toggleDisposable != null) {
            toggleDisposable.dispose();
        }
    }

    private void cancelDelete() {
        if (deleteDisposable != null) {
            deleteDisposable.dispose();
        }
    }
}

/*
 * Keeps an in-memory list of three sample notifications in a BehaviorProcessor and supports
 * reading, toggling and removing entries by id. Toggle and remove take the processor's current
 * list and wait until obtainNotifications has seeded one. Remove pushes a filtered copy back into
 * the processor. Each operation logs its error to CompositeAnalytics with its arguments and still
 * passes the error to the subscriber.
 */
package io.totalcoin.feature.exchange.impl.repository.mock;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.exchange.impl.model.Notification;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Serves a fixed set of sample notifications instead of loading them.
public class MockNotificationRepositoryImpl implements NotificationRepository {

    /**
     * Holds the current notification list, and subscribers to getNotifications receive the latest
     * one right away.
     */
    private final BehaviorProcessor<List<Notification>> notificationsSubject;
    private final SchedulerProvider schedulers;

    public MockNotificationRepositoryImpl(SchedulerProvider schedulers) {
        this.notificationsSubject = BehaviorProcessor.create();
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @Override
    public Completable obtainNotifications(String conversionCurrency) {
        // Each call builds fresh objects for the given currency, all enabled, and replaces the
        // cached list, so earlier toggles and removals are lost. This work runs on the io
        // scheduler.
        return Single.just(conversionCurrency)
                .map(this::createNotifications)
                .doOnSuccess(notificationsSubject::onNext)
                .doOnError(throwable -> onObtainNotificationsError(conversionCurrency, throwable))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    private List<Notification> createNotifications(String conversionCurrency) throws Exception {
        // Arrays.asList yields a fixed-size list, so entries are never removed from it directly;
        // removal builds a new ArrayList instead.
        return Arrays.asList(
                createBitcoinNotification(conversionCurrency),
                createEthereumNotification(conversionCurrency),
                createTetherNotification(conversionCurrency));
    }

    private static void onObtainNotificationsError(String conversionCurrency, Throwable throwable) throws Exception {
        CompositeAnalytics.logException("MockNotificationRepositoryImpl.obtainNotifications", throwable, conversionCurrency);
    }

    @Override
    public Flowable<List<Notification>> getNotifications() {
        return notificationsSubject.hide();
    }

    @Override
    public Completable setNotificationEnabled(int notificationId, boolean isEnabled) {
        // firstOrError takes the cached list, or waits for the first one if none exists yet. There
        // is no subscribeOn here, so this runs on the subscribing thread.
        return notificationsSubject.firstOrError()
                .map(list -> updateNotificationEnabled(notificationId, isEnabled, list))
                .doOnError(throwable -> onSetNotificationEnabledError(notificationId, isEnabled, throwable))
                .ignoreElement();
    }

    private static List updateNotificationEnabled(int notificationId, boolean isEnabled, List list) throws Exception {
        // Sets the flag in place on the first Notification whose id matches and returns the same
        // list. An unknown id leaves everything unchanged, and the Completable still completes.
        for (Notification notification : (List<Notification>) list) {
            if (notification.getNotificationId() == notificationId) {
                notification.setEnabled(isEnabled);
                break;
            }
        }
        return list;
    }

    private static void onSetNotificationEnabledError(int notificationId, boolean isEnabled, Throwable throwable) throws Exception {
        CompositeAnalytics.logException("MockNotificationRepositoryImpl.setNotificationEnabled()", throwable, notificationId, isEnabled);
    }

    @Override
    public Completable removeNotification(int notificationId) {
        // The filtered copy is pushed to the processor, so getNotifications subscribers see the
        // removal. This runs on the subscribing thread.
        return notificationsSubject.firstOrError()
                .map(list -> withoutNotification(notificationId, list))
                .doOnSuccess(notificationsSubject::onNext)
                .doOnError(throwable -> onRemoveNotificationError(notificationId, throwable))
                .ignoreElement();
    }

    private static List withoutNotification(int notificationId, List list) throws Exception {
        // Copies every entry whose id differs: ids 0, 1, 2 with notificationId 1 give 0, 2. An
        // absent id gives a full copy, which is still emitted.
        List resultList = new ArrayList();
        for (int index = 0; index < list.size(); index++)
            if (((Notification) list.get(index)).getNotificationId() != notificationId)
                resultList.add(list.get(index));
        return resultList;
    }

    private static void onRemoveNotificationError(int notificationId, Throwable throwable) throws Exception {
        CompositeAnalytics.logException("MockNotificationRepositoryImpl.removeNotification", throwable, notificationId);
    }

    private Notification createBitcoinNotification(String conversionCurrency) {
        // The sample ids 0, 1 and 2 are unique, so the toggle loop's stop at the first match
        // reaches the only entry with that id.
        return new Notification(0, "BTC", "Bitcoin", BigDecimal.valueOf(700_000L), conversionCurrency, true);
    }

    private Notification createEthereumNotification(String conversionCurrency) {
        return new Notification(1, "ETH", "Ethereum", BigDecimal.valueOf(20_000L), conversionCurrency, true);
    }

    private Notification createTetherNotification(String conversionCurrency) {
        return new Notification(2, "USDT", "Tether", BigDecimal.valueOf(1_600L), conversionCurrency, true);
    }
}

/*
 * Fans each AnalyticsTracker event out to a fixed list of trackers, so callers hold a single
 * tracker object. Every override loops over the list in order and forwards the same argument
 * unchanged. Static helpers sit beside it: tagged Timber debug logging for exceptions, logins and
 * free-form events, and reporting of throwables to Firebase Crashlytics.
 */
package io.totalcoin.lib.core.base.analytics.impl;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.RemoteMessage;

import io.totalcoin.lib.core.base.analytics.api.AnalyticsTracker;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Композиция нескольких слушателей пользовательских сеансов.
 */
public final class CompositeAnalytics implements AnalyticsTracker {

    /**
     * Tracker list, walked in its own order for every event.
     */
    private final List<AnalyticsTracker> trackers;

    public CompositeAnalytics(List<AnalyticsTracker> trackers) {
        this.trackers = ObjectUtils.requireNonNull(trackers);
    }

    /**
     * Залогировать исключение. Also stands for {@code CrashReporter.logException}.
     *
     * @param functionName  - имя вызываемой при исключительной ситуации функции
     * @param exception     - исключение
     * @param functionsArgs - аргументы функции
     */
    public static void logException(String functionName, Throwable exception, Object... functionsArgs) {
        // The message text comes from formatException and is logged at debug level under the
        // sys_exception tag.
        Timber.tag("sys_exception").d(formatException(functionName, exception, functionsArgs));
    }

    /**
     * Залогировать вход пользователя.
     *
     * @param email - логин пользователя
     * @param pass  - токен пользователя
     */
    public static void logUserLogin(String email, String pass) {
        // The message holds only the email under the sys_login tag, e.g. "User demo logged in".
        Timber.tag("sys_login").d("User %s logged in", email);
    }

    /**
     * Залогировать событие.
     *
     * @param eventMessage - сообщение
     */
    public static void logEvent(String eventMessage) {
        Timber.tag("sys_event").d(eventMessage);
    }

    /**
     * Отправка исключения в Firebase
     *
     * @param e - исключение
     */
    public static void reportException(Throwable e) {
        // Crashlytics records the throwable as a non-fatal exception.
        FirebaseCrashlytics.getInstance().recordException(ObjectUtils.requireNonNull(e));
    }

    @Override
    public void onUserSession(User user) {
        // If one tracker throws, the exception leaves this loop and trackers after it in the list
        // get no event; the same holds for every forwarding method below.
        for (AnalyticsTracker listener : trackers) {
            listener.onUserSession(user);
        }
    }

    @Override
    public void onPushMessage(RemoteMessage.Notification message) {
        for (AnalyticsTracker listener : trackers) {
            listener.onPushMessage(message);
        }
    }

    @Override
    public void onDataNotification(NotificationModel data) {
        for (AnalyticsTracker listener : trackers) {
            listener.onDataNotification(data);
        }
    }

    @Override
    public void onLogin(User user) {
        for (AnalyticsTracker listener : trackers) {
            listener.onLogin(user);
        }
    }

    @Override
    public void onRegistration(User user) {
        for (AnalyticsTracker listener : trackers) {
            listener.onRegistration(user);
        }
    }

    @Override
    public void onSmsWaitStarted(String user) {
        for (AnalyticsTracker listener : trackers) {
            listener.onSmsWaitStarted(user);
        }
    }

    @Override
    public void onPasswordReset(String email) {
        for (AnalyticsTracker listener : trackers) {
            listener.onPasswordReset(email);
        }
    }

    @Override
    public void onNewPasswordSet() {
        for (AnalyticsTracker listener : trackers) {
            listener.onNewPasswordSet();
        }
    }

    @Override
    public void onWalletCreated(String currency) {
        for (AnalyticsTracker listener : trackers) {
            listener.onWalletCreated(currency);
        }
    }

    @Override
    public void onShare(String target) {
        for (AnalyticsTracker listener : trackers) {
            listener.onShare(target);
        }
    }

    /**
     * Builds the log line; only a RestException gets its code, the function name and the
     * arguments.
     */
    private static String formatException(String functionName, Throwable exception, Object... functionsArgs) {
        if (exception instanceof RestException) {
            // Locale.ENGLISH keeps the %d code in ASCII digits. Example: code 404, function load,
            // args (7, x) gives "REST_EXCEPTION_CODE: 404. load -> [7, x]".
            return String.format(Locale.ENGLISH, "REST_EXCEPTION_CODE: %d. %s -> %s",
                    ((RestException) exception).getCode(), functionName, Arrays.toString(functionsArgs));
        } else {
            // Other throwables show only cause and message; String.format prints a null cause as
            // "null", so an exception with message boom and no cause yields "null -> boom". A null
            // exception fails here with NullPointerException.
            return String.format("%s -> %s", exception.getCause(), exception.getMessage());
        }
    }

}

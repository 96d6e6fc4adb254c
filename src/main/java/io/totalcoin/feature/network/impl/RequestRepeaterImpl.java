/*
 * Implements retry handlers shaped for RxJava's retryWhen: each receives the stream of request
 * errors and decides, per error, whether to resubscribe after a delay, refresh the session token
 * first, clear the session, or pass the error on. Session errors 116 and 1116 start a token
 * refresh through UserRemoteApi, and code 117 clears the stored session. Only one refresh runs at
 * a time: the caller that starts it sets tokenRefreshing and installs a new one-count latch, later
 * RestException errors wait on that latch in decideRepeat, and releaseRefreshLock opens it once
 * the refresh succeeds, fails or cannot start.
 */
package io.totalcoin.feature.network.impl;

import android.util.Pair;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.remote.UserRemoteApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.analytics.api.InstanceIdProvider;
import io.totalcoin.lib.core.base.session.SessionStore;
import io.totalcoin.lib.core.base.data.pojo.dto.AuthRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.SessionTokenResponse;
import io.totalcoin.lib.core.base.exceptions.LocalTokensClearedException;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import org.reactivestreams.Publisher;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class RequestRepeaterImpl implements RetryPolicy {

    /**
     * Set only by the caller that wins the check inside synchronized(this) in handleRequestError,
     * so a 116 or 1116 arriving during a refresh starts no second one; cleared in
     * releaseRefreshLock.
     */
    private volatile boolean tokenRefreshing = false;
    /**
     * Starts at count 0 so await returns at once when no refresh has run; each refresh swaps in a
     * new latch of count 1. Volatile so decideRepeat reads the latest latch without taking the
     * lock.
     */
    private volatile CountDownLatch refreshLatch = new CountDownLatch(0);
    private final SessionStore sessionStorage;
    /**
     * Used both to refresh the session token and to send a changed push token.
     */
    private final UserRemoteApi userApi;
    private final InstanceIdProvider pushTokenProvider;
    private final SchedulerProvider schedulers;

    public RequestRepeaterImpl(SessionStore sessionStorage,
                               UserRemoteApi userApi,
                               InstanceIdProvider pushTokenProvider,
                               SchedulerProvider schedulers) {
        this.sessionStorage = requireNonNull(sessionStorage);
        this.userApi = requireNonNull(userApi);
        this.pushTokenProvider = requireNonNull(pushTokenProvider);
        this.schedulers = requireNonNull(schedulers);
    }

    @Override
    public Flowable<?> retryAfterError(Flowable<? extends Throwable> errors) {
        // Pairs each error with a value from Flowable.range(1, 2). decideRepeat reads that value as the
        // retry count.
        return errors
                .zipWith(Flowable.range(1, 2), Pair::new)
                .flatMap(pair -> decideRepeat(pair));
    }

    /**
     * Trace for a first error with code 116 and no refresh running: retryCount is 1,
     * handleRequestError starts the refresh and its Flowable is returned, so the request repeats
     * one second after the new tokens are saved. A second error arrives with retryCount 2 and is
     * passed on.
     */
    private Publisher<?> decideRepeat(Pair pair) throws Exception {
        final Throwable error = (Throwable) pair.first;
        final int retryCount = (int) pair.second;

        // Only the first error of a subscription may be retried; any later one ends the stream
        // with that error.
        if (retryCount > 1) {
            return Flowable.error(error);
        }

        Flowable<?> extendedBehaviour = handleRequestError(error);
        if (extendedBehaviour != null) {
            return extendedBehaviour;
        }

        // Reached when handleRequestError made no decision, e.g. a 116 while another refresh is
        // running, or code 117 after the session was cleared.
        if (error instanceof RestException) {
            // Blocks the thread delivering the error until a running refresh releases the latch,
            // so the repeat uses the new tokens; returns at once when none is running.
            refreshLatch.await();

            final RestException restException = (RestException) error;
            // Only the session-expiry codes are repeated after the wait; 117 and every other REST
            // code are passed on.
            if (restException.getCode() != 1116 && restException.getCode() != 116) {
                return Flowable.error(error);
            }
        }
        // Errors that are not RestExceptions, including SSL handshake failures, also end up here
        // and are repeated once after one second.
        CompositeAnalytics.logEvent("Request will repeat");
        return Flowable.timer(1L, TimeUnit.SECONDS);
    }

    @Override
    public Flowable<?> retryAfterTimeout(Flowable<? extends Throwable> errors) {
        // Unlike retryAfterError there is no attempt counter; a resubscription happens only when
        // handleRequestError starts a token refresh, and every other outcome ends with an error.
        return errors.flatMap(error -> decideRepeatError(error));
    }

    private Publisher<?> decideRepeatError(Throwable error) throws Exception {
        Flowable<?> extendedBehaviour = handleRequestError(error);
        if (extendedBehaviour != null) {
            return extendedBehaviour;
        } else {
            return Flowable.error(error);
        }
    }

    /**
     * Runs the refresh on a new thread: store the returned tokens and open the latch, sync the
     * push token, then emit after a one-second timer, which the retry operator takes as the signal
     * to resubscribe. On any failure handleRefreshError runs and the error ends the retry;
     * emissions are delivered on the io scheduler.
     */
    private Flowable<?> refreshToken(AuthRequest authRequest) {
        return userApi.refreshSessionToken(authRequest)
                .map(this::saveRefreshedTokens)
                .flatMap(this::updatePushTokenIfChanged)
                .doOnError(error -> handleRefreshError(authRequest, error))
                .toFlowable()
                .flatMap(RequestRepeaterImpl::delayRetry)
                .subscribeOn(Schedulers.newThread())
                .observeOn(schedulers.io());
    }

    /**
     * Releases the latch as soon as the tokens are stored, before the push-token step, so waiting
     * requests do not wait for that extra call.
     */
    private SessionTokenResponse saveRefreshedTokens(SessionTokenResponse response) throws Exception {
        sessionStorage.saveValues(response.getLogin(), response.getAuthToken(), response.getSessionToken());
        sessionStorage.setSessionActive(true);
        releaseRefreshLock();
        return response;
    }

    /**
     * Compares the push token in the refresh reply with the current instance id; only a difference
     * calls updatePushToken, whose reply then replaces this one downstream.
     */
    private SingleSource<SessionTokenResponse> updatePushTokenIfChanged(SessionTokenResponse response) throws Exception {
        final String oldPushToken = response.getPushToken();
        final String newPushToken = pushTokenProvider.getInstanceId();

        return oldPushToken.equals(newPushToken) ? Single.just(response)
                : userApi.updatePushToken(AuthRequest.createPushTokenRequest(response.getLogin(), newPushToken));
    }

    private void handleRefreshError(AuthRequest authRequest, Throwable error) throws Exception {
        // Code 117 during refresh drops the stored session and marks it inactive; any other
        // failure keeps the tokens.
        if (error instanceof RestException && 117 == ((RestException) error).getCode()) {
            sessionStorage.clearValues();

            CompositeAnalytics.reportException(new LocalTokensClearedException(
                    "RequestRepeaterImpl.refreshToken",
                    String.format("Logout while refresh session token. User %s", authRequest.getLogin())));

            sessionStorage.setSessionActive(false);
            CompositeAnalytics.logEvent("Clear token");
        } else {
            // The tokens stay. Saving them again on this thread releases the write lock that
            // AuthInterceptor took for the refresh call, so other threads can read them again.
            sessionStorage.saveValues(sessionStorage.getFirstValue(), sessionStorage.getSecondValue(), sessionStorage.getThirdValue());
        }

        // Runs on both branches so waiters in decideRepeat never stay blocked after a failed
        // refresh.
        releaseRefreshLock();
    }

    /**
     * The response is ignored; only the one-second timer emission triggers the repeat.
     */
    private static Publisher<Long> delayRetry(SessionTokenResponse t) throws Exception {
        return Flowable.timer(1L, TimeUnit.SECONDS);
    }

    /**
     * Обрабатывает ошибки запроса.
     * <p/>
     * Если данной ошибки достаточно, чтобы понять как быть дальше, то обрабатывает её и возвращает Observable, который является
     * разветвлением исходного запроса.
     * <p/>
     * Если ошибка не показывает явно, что нужно делать, то возвращает null.
     */
    private Flowable<?> handleRequestError(Throwable error) {
        if (error instanceof RestException) {
            RestException e = (RestException) error;

            // Code 117 clears the session and releases the latch, but null is returned, so
            // decideRepeat then passes the error on.
            if (117 == e.getCode()) {
                sessionStorage.clearValues();
                CompositeAnalytics.reportException(new LocalTokensClearedException(
                        "RequestRepeaterImpl.obtainExtendedBehavior",
                        String.format("Logout while backend error 117 after network request. Error %s", error.getLocalizedMessage())));
                sessionStorage.setSessionActive(false);

                releaseRefreshLock();
                CompositeAnalytics.logEvent("Clear token");
            } else if (116 == e.getCode() || 1116 == e.getCode()) {
                // Only the thread that flips tokenRefreshing inside the lock gets startRefresh, so
                // concurrent 116 or 1116 errors start a single refresh.
                boolean startRefresh = false;
                synchronized (this) {
                    if (!tokenRefreshing) {
                        tokenRefreshing = true;
                        refreshLatch = new CountDownLatch(1);
                        startRefresh = true;
                    }
                }
                if (startRefresh) {
                    // A refresh needs the first two stored values, which saveRefreshedTokens
                    // writes from the login and auth token. If either is empty, the lock is
                    // released and null is returned, so decideRepeat repeats after one second
                    // without a refresh.
                    if (!(sessionStorage.getFirstValue().isEmpty() || sessionStorage.getSecondValue().isEmpty())) {
                        final AuthRequest authRequest = AuthRequest.createWithAuthToken(
                                sessionStorage.getFirstValue(),
                                sessionStorage.getSecondValue());

                        CompositeAnalytics.logEvent("Refresh token");

                        return refreshToken(authRequest);
                    } else {
                        CompositeAnalytics.logEvent("Token not found");
                        releaseRefreshLock();
                    }
                }
                // a refresh is already running: callers wait on the latch for it to finish
            } else if (RestException.isApiError(error)) {
                // These codes end the stream here with no refresh and no repeat.
                return Flowable.error(error);
            } else if (160 == e.getCode() || 161 == e.getCode()) {
                return Flowable.error(error);
            }
        } else if (error instanceof SSLHandshakeException) {
            // Handshake failures are only reported; returning null leaves the decision to the
            // caller.
            CompositeAnalytics.reportException(error);
        }

        return null;
    }

    /**
     * Synchronized with the check in handleRequestError; the count check makes a second release a
     * no-op, as when saveRefreshedTokens ran and the later push-token call failed into
     * handleRefreshError.
     */
    private synchronized void releaseRefreshLock() {
        tokenRefreshing = false;
        if (refreshLatch.getCount() > 0) {
            refreshLatch.countDown();
        }
    }

}

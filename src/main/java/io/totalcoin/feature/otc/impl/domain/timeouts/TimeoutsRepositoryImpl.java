/*
 * Sends timeout updates and reads limits and the current user through OtcApi. All three methods
 * share one pattern: call the API, apply retryWhen with the shared RetryPolicy, log to
 * CompositeAnalytics under a per-method tag with doOnError, and subscribeOn the io scheduler. The
 * limits, the update and the current user come from separate calls, with no order enforced between
 * them. No state changes after construction.
 */
package io.totalcoin.feature.otc.impl.domain.timeouts;

import io.reactivex.Single;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.feature.otc.impl.models.OtcTimeoutsRequest;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Implementation of timeouts repository.
 */
public class TimeoutsRepositoryImpl implements TimeoutsRepository {

    private final OtcApi api;

    private final SchedulerProvider schedulers;

    private final RetryPolicy networkApi;


    public TimeoutsRepositoryImpl(final OtcApi asyncApi,
                                  final SchedulerProvider schedulers,
                                  final RetryPolicy networkApi) {

        this.api = requireNonNull(asyncApi);

        this.schedulers = requireNonNull(schedulers);

        this.networkApi = requireNonNull(networkApi);
    }


    /**
     * The arguments reach the OtcTimeoutsRequest constructor as accept, openDispute,
     * transferConfirm, which is not this method's parameter order. The result is the OtcUser
     * emitted by the API after the update.
     */
    @Override
    public Single<OtcUser> updateTimeouts(int accept, int transferConfirm, int openDispute) {
        // The values are not compared with getUserLimits here.
        return api.updateTimeouts(new OtcTimeoutsRequest(accept, openDispute, transferConfirm))
                .retryWhen(networkApi::retryAfterError)

                .doOnError(TimeoutsRepositoryImpl::logUpdateTimeoutsError)

                .subscribeOn(schedulers.io());
    }

    /**
     * Only the throwable is logged here, not the three timeout values that were sent.
     */
    private static void logUpdateTimeoutsError(final Throwable throwable) throws Exception {

        CompositeAnalytics.logException("TimeoutsRepositoryImpl.updateTimeouts", throwable);
    }


    /**
     * Limits are fetched on their own, so a caller that wants to check values against them must
     * fetch limits first.
     */
    @Override
    public Single<OtcUserLimits> getUserLimits() {

        return api.getUserLimits()

                .retryWhen(networkApi::retryAfterError)

                .doOnError(TimeoutsRepositoryImpl::logGetUserLimitsError)

                .subscribeOn(schedulers.io());
    }

    private static void logGetUserLimitsError(final Throwable throwable) throws Exception {

        CompositeAnalytics.logException("TimeoutsRepositoryImpl.obtainUserLimits", throwable);
    }


    /**
     * This is the same request as getCurrentUser in the settings and statistics repositories,
     * differing only in the log tag.
     */
    @Override
    public Single<OtcUser> getCurrentUser() {

        return api.getCurrentUser()

                .retryWhen(networkApi::retryAfterError)

                .doOnError(TimeoutsRepositoryImpl::logGetCurrentUserError)

                .subscribeOn(schedulers.io());
    }

    /**
     * The tag reads obtainCurrentUser, not getCurrentUser, so analytics searches must use this
     * exact string.
     */
    private static void logGetCurrentUserError(final Throwable throwable) throws Exception {

        CompositeAnalytics.logException("TimeoutsRepositoryImpl.obtainCurrentUser", throwable);
    }
}

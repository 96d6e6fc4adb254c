/*
 * Fetches the current user for statistics through OtcApi.getCurrentUser and wraps it in the common
 * chain. The chain retries with the shared RetryPolicy, logs the error that remains to
 * CompositeAnalytics and subscribes on the io scheduler. Only the log tag tells it apart from the
 * settings version.
 */
package io.totalcoin.feature.otc.impl.domain.statistics;

import io.reactivex.Single;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Implementation of statistics repository.
 */
public class StatisticsRepositoryImpl implements StatisticsRepository {

    private final OtcApi api;

    private final SchedulerProvider schedulers;

    private final RetryPolicy networkApi;


    public StatisticsRepositoryImpl(final OtcApi asyncApi,
                                    final SchedulerProvider schedulers,
                                    final RetryPolicy networkApi) {

        this.api = requireNonNull(asyncApi);

        this.schedulers = requireNonNull(schedulers);

        this.networkApi = requireNonNull(networkApi);
    }


    /**
     * Logging follows retryWhen, so only the error that ends retrying is recorded, once per failed
     * subscription.
     */
    @Override
    public Single<OtcUser> getCurrentUser() {

        return api.getCurrentUser()

                .retryWhen(networkApi::retryAfterError)

                .doOnError(StatisticsRepositoryImpl::logObtainCurrentUserError)

                .subscribeOn(schedulers.io());
    }

    /**
     * The tag names obtainCurrentUser with this class's prefix, keeping its failures apart from
     * the settings and timeouts calls.
     */
    private static void logObtainCurrentUserError(final Throwable throwable) throws Exception {

        CompositeAnalytics.logException("StatisticsRepositoryImpl.obtainCurrentUser", throwable);
    }
}

/*
 * Fetches the current user through MoreUserApi, retrying per RetryPolicy, and caches each result
 * in a BehaviorProcessor that observeUser exposes. obtainUser is cold and issues a new request on
 * the io scheduler for each subscription. Errors are logged and then reach only its subscriber.
 */
package io.totalcoin.feature.more.impl.repository.guide;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.more.impl.data.MoreUserApi;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

public class GuideRepositoryImpl implements GuideRepository {

    private final MoreUserApi api;
    private final RetryPolicy networkApi;
    private final SchedulerProvider schedulers;

    /**
     * Separate from AffiliateRepositoryImpl's user cache, so a user fetched through one repository
     * does not appear in the other's stream.
     */
    private final BehaviorProcessor<User> userSubject = BehaviorProcessor.create();

    public GuideRepositoryImpl(MoreUserApi api, RetryPolicy networkApi, SchedulerProvider schedulers) {
        this.api = requireNonNull(api);
        this.networkApi = requireNonNull(networkApi);
        this.schedulers = requireNonNull(schedulers);
    }

    @Override
    public io.reactivex.Completable obtainUser() {
        return api.user()
                .retryWhen(networkApi::retryAfterError)
                .map(DataResponse::getData)
                .doOnSuccess(userSubject::onNext)
                .doOnError(GuideRepositoryImpl::logError)
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    @Override
    public Flowable<User> observeUser() {
        // New subscribers get the last fetched user at once, or nothing until the first successful
        // obtainUser.
        return userSubject.hide();
    }

    private static void logError(Throwable t) throws Exception {
        CompositeAnalytics.logException("AffiliateProgramGuideRepositoryImpl.obtainUser()", t);
    }
}

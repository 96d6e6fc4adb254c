/*
 * Fetches affiliate info and the current user through MoreUserApi and caches each latest result in
 * its own BehaviorProcessor. The obtain methods return cold Completables: nothing is requested
 * until subscription, each subscription issues a new request on the io scheduler, and success
 * pushes the unwrapped data to the processor. The observe streams replay the latest cached value
 * to new subscribers and then deliver every later fetch result.
 */
package io.totalcoin.feature.more.impl.repository.affiliate;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.more.impl.data.MoreUserApi;
import io.totalcoin.feature.more.impl.kyc2.AffiliateInfo;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

public class AffiliateRepositoryImpl implements AffiliateRepository {

    private final MoreUserApi api;
    private final RetryPolicy networkApi;
    private final SchedulerProvider schedulers;

    /**
     * Never given an error or completion, so observers keep receiving values after a failed fetch;
     * the failure reaches only the Completable subscriber.
     */
    private final BehaviorProcessor<AffiliateInfo> affiliateSubject = BehaviorProcessor.create();
    private final BehaviorProcessor<User> userSubject = BehaviorProcessor.create();

    public AffiliateRepositoryImpl(MoreUserApi api, RetryPolicy networkApi, SchedulerProvider schedulerProvider) {
        this.api = requireNonNull(api);
        this.networkApi = requireNonNull(networkApi);
        this.schedulers = requireNonNull(schedulerProvider);
    }

    @Override
    public Completable obtainAffiliateProgram() {
        // retryWhen comes before doOnError, so logging sees an error only once the retry policy
        // gives up, and errors that are retried are not logged.
        return api.affiliateProgram("BTC")
                .retryWhen(networkApi::retryAfterError)
                .map(DataResponse::getData)
                .doOnSuccess(affiliateSubject::onNext)
                .doOnError(AffiliateRepositoryImpl::logAffiliateError)
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    @Override
    public Flowable<AffiliateInfo> observeAffiliatePrograms() {
        // hide() stops callers from casting back to the processor and emitting into it.
        return affiliateSubject.hide();
    }

    @Override
    public Completable obtainUser() {
        return api.user()
                .retryWhen(networkApi::retryAfterError)
                .map(DataResponse::getData)
                .doOnSuccess(userSubject::onNext)
                .doOnError(AffiliateRepositoryImpl::logUserError)
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    @Override
    public Flowable<User> observeUser() {
        return userSubject.hide();
    }

    private static void logUserError(Throwable t) throws Exception {
        CompositeAnalytics.logException("AffiliateRepositoryImpl.obtainUser()", t);
    }

    private static void logAffiliateError(Throwable t) throws Exception {
        CompositeAnalytics.logException("AffiliateRepositoryImpl.obtainAffiliateProgram", t);
    }
}

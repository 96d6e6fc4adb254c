package io.totalcoin.feature.more.impl.repository.affiliate;

import static io.totalcoin.lib.core.util.Checks.requireNonNull;

import io.reactivex.f_2;
import io.reactivex.g.a_2;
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
     * Separate holders, so affiliate and user loads feed their own observers independently.
     */
    private final a_2<AffiliateInfo> affiliateSubject = a_2.n();
    private final a_2<User> userSubject = a_2.n();

    public AffiliateRepositoryImpl(MoreUserApi api, RetryPolicy networkApi, SchedulerProvider schedulerProvider) {
        this.api = requireNonNull(api);
        this.networkApi = requireNonNull(networkApi);
        this.schedulers = requireNonNull(schedulerProvider);
    }

    /**
     * Unwrapped AffiliateInfo goes to affiliateSubject. Failures are logged under a tag separate
     * from user loads.
     */
    @Override
    public io.reactivex.b_2 obtainAffiliateProgram() {
        // The affiliate program is always requested for "BTC". No other currency can be asked for
        // through this method.
        return api.affiliateProgram("BTC")
                .f(networkApi::retryAfterError)
                .d(DataResponse::getData)
                .b(affiliateSubject::b_)
                .c(AffiliateRepositoryImpl::logAffiliateError)
                .b(schedulers.io())
                .b();
    }

    @Override
    public f_2<AffiliateInfo> observeAffiliatePrograms() {
        return affiliateSubject.j();
    }

    /**
     * Same sequence as obtainAffiliateProgram, but it feeds userSubject and logs under the user
     * tag.
     */
    @Override
    public io.reactivex.b_2 obtainUser() {
        return api.user()
                .f(networkApi::retryAfterError)
                .d(DataResponse::getData)
                .b(userSubject::b_)
                .c(AffiliateRepositoryImpl::logUserError)
                .b(schedulers.io())
                .b();
    }

    @Override
    public f_2<User> observeUser() {
        return userSubject.j();
    }

    private static void logUserError(Throwable t) throws Exception {
        CompositeAnalytics.logException("AffiliateRepositoryImpl.obtainUser()", t);
    }

    private static void logAffiliateError(Throwable t) throws Exception {
        CompositeAnalytics.logException("AffiliateRepositoryImpl.obtainAffiliateProgram", t);
    }
}

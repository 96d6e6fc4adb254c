package io.totalcoin.feature.more.impl.repository.guide;

import static io.totalcoin.lib.core.util.Checks.requireNonNull;

import io.reactivex.f_2;
import io.reactivex.g.a_2;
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
     * One per repository instance. observeUser sees only users loaded by this same instance's
     * obtainUser.
     */
    private final a_2<User> userSubject = a_2.n();

    public GuideRepositoryImpl(MoreUserApi api, RetryPolicy networkApi, SchedulerProvider schedulers) {
        this.api = requireNonNull(api);
        this.networkApi = requireNonNull(networkApi);
        this.schedulers = requireNonNull(schedulers);
    }

    /**
     * DataResponse is unwrapped with getData before reaching userSubject, so observers receive
     * User, not the response wrapper.
     */
    @Override
    public io.reactivex.b_2 obtainUser() {
        return api.user()
                .f(networkApi::retryAfterError)
                .d(DataResponse::getData)
                .b(userSubject::b_)
                .c(GuideRepositoryImpl::logError)
                .b(schedulers.io())
                .b();
    }

    @Override
    public f_2<User> observeUser() {
        return userSubject.j();
    }

    private static void logError(Throwable t) throws Exception {
        CompositeAnalytics.logException("AffiliateProgramGuideRepositoryImpl.obtainUser()", t);
    }
}

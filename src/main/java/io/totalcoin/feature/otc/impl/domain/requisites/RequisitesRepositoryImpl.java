package io.totalcoin.feature.otc.impl.domain.requisites;

import io.reactivex.b_2;
import io.reactivex.s;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.Card;
import io.totalcoin.lib.core.base.data.pojo.dto.DeleteRequisiteRequest;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import java.util.List;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Implementation of requisites repository.
 */
public class RequisitesRepositoryImpl implements RequisitesRepository {

    private final OtcApi api;

    private final SchedulerProvider schedulers;

    /**
     * Retry policy kept under the name networkApi. Only its retryAfterError is used here.
     */
    private final RetryPolicy networkApi;


    public RequisitesRepositoryImpl(final OtcApi asyncApi,
                                    final SchedulerProvider schedulers,
                                    final RetryPolicy networkApi) {

        // Each dependency is checked when the object is built, so a missing one fails here instead
        // of on the first request.
        this.api = requireNonNull(asyncApi);

        this.schedulers = requireNonNull(schedulers);

        this.networkApi = requireNonNull(networkApi);
    }


    @Override
    public s<List<Card>> getRequisites() {

        // The retry handler is attached before the error logger. Nothing is cached here, and each
        // call builds a new chain from the API.
        return api.getRequisitesList()

                .f(networkApi::retryAfterError)

                .c(RequisitesRepositoryImpl::logObtainRequisitesError)

                .b(schedulers.io());
    }

    private static void logObtainRequisitesError(final Throwable throwable) throws Exception {

        CompositeAnalytics.logException("RequisitesRepositoryImpl.obtainRequisites", throwable);
    }

    @Override
    public b_2 deleteRequisite(String id) {
        // The id goes into the request without a null check, unlike the inputs of the other
        // repositories in this feature.
        final DeleteRequisiteRequest request = new DeleteRequisiteRequest(id);

        return api.deleteRequisite(request)

                .f(networkApi::retryAfterError)

                .c(RequisitesRepositoryImpl::logDeleteRequisiteError)

                .b(schedulers.io())

                .b();
    }

    /**
     * Only the exception is logged. The id being deleted is not recorded.
     */
    private static void logDeleteRequisiteError(final Throwable throwable) throws Exception {

        CompositeAnalytics.logException("RequisitesRepositoryImpl.deleteRequisites", throwable);
    }

}

/*
 * Loads a user's reviews one page at a time through OtcApi. It uses the shared retry policy,
 * subscribes on the io scheduler and writes one analytics log for the final error, with the
 * request arguments.
 */
package io.totalcoin.feature.otc.impl.domain.reviewlist;

import io.reactivex.Single;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.feature.otc.impl.models.ReviewList;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Implementation of review list repository.
 */
public class ReviewListRepositoryImpl implements ReviewListRepository {

    private final OtcApi api;

    private final SchedulerProvider schedulers;

    private final RetryPolicy networkApi;


    public ReviewListRepositoryImpl(final OtcApi asyncApi,
                                    final SchedulerProvider schedulers,
                                    final RetryPolicy networkApi) {

        this.api = requireNonNull(asyncApi);

        this.schedulers = requireNonNull(schedulers);

        this.networkApi = requireNonNull(networkApi);
    }


    /**
     * userId is checked at call time. page and count go to the API unchanged, with no range, zero
     * or negative check here.
     */
    @Override
    public Single<ReviewList> getReviews(String userId, int page, int count) {
        return api.getReviewList(requireNonNull(userId), page, count)
                .retryWhen(networkApi::retryAfterError)

                .doOnError(e -> logGetReviewsError(userId, page, count, e))

                .subscribeOn(schedulers.io());
    }

    /**
     * Records userId, page and count with the throwable, so a failed load can be matched to the
     * exact request.
     */
    private static void logGetReviewsError(String userId, int page, int count, final Throwable throwable) throws Exception {

        CompositeAnalytics.logException("ReviewListRepositoryImpl.getReviews()", throwable,
                userId, page, count);
    }
}

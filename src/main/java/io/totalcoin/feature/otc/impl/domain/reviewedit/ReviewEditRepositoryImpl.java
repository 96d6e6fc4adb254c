/*
 * Posts a deal rating by building an ExchangeRequest from the rating and comment. It then applies
 * the same retry, error-logging and io-scheduler chain as the other repositories.
 */
package io.totalcoin.feature.otc.impl.domain.reviewedit;

import io.reactivex.Completable;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.dto.ExchangeRequest;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Implementation of review edit repository.
 */
public class ReviewEditRepositoryImpl implements ReviewEditRepository {

    private final OtcApi api;

    private final SchedulerProvider schedulers;

    private final RetryPolicy networkApi;


    public ReviewEditRepositoryImpl(final OtcApi asyncApi,
                                    final SchedulerProvider schedulers,
                                    final RetryPolicy networkApi) {

        this.api = requireNonNull(asyncApi);

        this.schedulers = requireNonNull(schedulers);

        this.networkApi = requireNonNull(networkApi);
    }


    /**
     * The null checks and the request body are evaluated when rateDeal is called, not on
     * subscription. The error is logged only after retryWhen stops retrying.
     */
    @Override
    public Completable rateDeal(String dealId, int rating, String comment) {
        // The dealId and comment must be non-null. The rating goes in unchecked, with no range
        // enforced here.
        return api.rateDeal(requireNonNull(dealId), ExchangeRequest.ofRate(rating, requireNonNull(comment)))
                .retryWhen(networkApi::retryAfterError)

                .doOnError(e -> logRateDealError(dealId, rating, comment, e))

                .subscribeOn(schedulers.io());
    }

    /**
     * Logs the deal id, rating and comment text with the throwable, so the text the user typed is
     * recorded alongside the failure.
     */
    private static void logRateDealError(String dealId, int rating, String comment, final Throwable throwable) throws Exception {

        CompositeAnalytics.logException("ReviewEditRepositoryImpl.rateDeal", throwable,
                dealId, rating, comment);
    }
}

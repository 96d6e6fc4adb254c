/*
 * Serves the card list and card removal by calling OtcApi, retrying through the shared
 * RetryPolicy, logging the final error to CompositeAnalytics and subscribing on the io scheduler.
 * Each method builds a fresh chain, so calls share no state beyond the three final fields set in
 * the constructor. Deletion and listing are independent, and no call order is required between
 * them.
 */
package io.totalcoin.feature.otc.impl.domain.requisites;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.Card;
import io.totalcoin.lib.core.base.data.pojo.dto.RemoveCardRequest;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import java.util.List;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Implementation of requisites repository.
 */
public class RequisitesRepositoryImpl implements RequisitesRepository {

    private final OtcApi api;

    private final SchedulerProvider schedulers;

    private final RetryPolicy networkApi;


    public RequisitesRepositoryImpl(final OtcApi asyncApi,
                                    final SchedulerProvider schedulers,
                                    final RetryPolicy networkApi) {

        this.api = requireNonNull(asyncApi);

        this.schedulers = requireNonNull(schedulers);

        this.networkApi = requireNonNull(networkApi);
    }


    /**
     * Logging sits after retryWhen, so an entry is written only when retries give up. An empty
     * list is passed through as a normal success.
     */
    @Override
    public Single<List<Card>> getRequisites() {

        return api.getRequisitesList()

                .retryWhen(networkApi::retryAfterError)

                .doOnError(RequisitesRepositoryImpl::logObtainRequisitesError)

                .subscribeOn(schedulers.io());
    }

    private static void logObtainRequisitesError(final Throwable throwable) throws Exception {

        CompositeAnalytics.logException("RequisitesRepositoryImpl.obtainRequisites", throwable);
    }

    @Override
    public Completable deleteRequisite(String id) {
        // This method does no null check on id before wrapping it in the request body.
        final RemoveCardRequest request = new RemoveCardRequest(id);

        // The API call yields an element that ignoreElement drops, so callers see only completion
        // or the error that was logged.
        return api.deleteRequisite(request)

                .retryWhen(networkApi::retryAfterError)

                .doOnError(RequisitesRepositoryImpl::logDeleteRequisiteError)

                .subscribeOn(schedulers.io())

                .ignoreElement();
    }

    private static void logDeleteRequisiteError(final Throwable throwable) throws Exception {

        CompositeAnalytics.logException("RequisitesRepositoryImpl.deleteRequisites", throwable);
    }

}

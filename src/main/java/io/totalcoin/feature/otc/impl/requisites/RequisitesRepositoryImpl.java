/*
 * Sends a new bank card to OtcApi as an AddCardRequest. It retries through the retry policy, logs
 * the final failure, and discards the response, so callers see only completion or error.
 */
package io.totalcoin.feature.otc.impl.requisites;

import io.reactivex.Completable;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.dto.AddCardRequest;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class RequisitesRepositoryImpl implements RequisitesRepository {

    private final OtcApi api;
    private final SchedulerProvider schedulers;
    private final RetryPolicy networkApi;

    public RequisitesRepositoryImpl(OtcApi otcApi, SchedulerProvider schedulers, RetryPolicy networkApi) {
        this.api = ObjectUtils.requireNonNull(otcApi);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.networkApi = ObjectUtils.requireNonNull(networkApi);
    }

    /**
     * ignoreElement drops whatever the API returned, so the server reply is not checked here
     * beyond success or error.
     */
    @Override
    public Completable addRequisites(String cardNumber, String cardholderName, int bankId) {
        // Arguments reach AddCardRequest in interface order; cardholderName here is the
        // interface's cardName.
        return api.addRequisites(new AddCardRequest(cardNumber, cardholderName, bankId))
                .retryWhen(networkApi::retryAfterError)
                .doOnError(RequisitesRepositoryImpl::logAddCardError)
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    /**
     * Only the throwable is logged; the card number and holder name are not passed to analytics.
     */
    private static void logAddCardError(Throwable e) throws Exception {
        CompositeAnalytics.logException("NewRequisitesRepositoryImpl.addCard", e);
    }

}

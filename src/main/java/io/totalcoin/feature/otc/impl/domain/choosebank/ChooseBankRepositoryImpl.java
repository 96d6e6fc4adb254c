/*
 * Handles the choose-bank operations by forwarding each call to OtcApi and wrapping the returned
 * Single in one chain. The chain applies retryWhen with the shared RetryPolicy, then doOnError to
 * log to CompositeAnalytics, then subscribeOn the io scheduler. The three collaborators are set
 * once in the constructor and never change, so one instance serves both methods. Nothing in the
 * chain runs until the caller subscribes.
 */
package io.totalcoin.feature.otc.impl.domain.choosebank;

import io.reactivex.Single;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.dto.ExchangeRequest;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import java.util.List;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Implementation of banks repository.
 */
public class ChooseBankRepositoryImpl implements ChooseBankRepository {

    private final OtcApi api;

    private final SchedulerProvider schedulers;

    /**
     * Its retryAfterError is passed to retryWhen in both methods, so both requests follow one
     * retry rule.
     */
    private final RetryPolicy networkApi;


    public ChooseBankRepositoryImpl(final OtcApi asyncApi,
                                    final SchedulerProvider schedulers,
                                    final RetryPolicy networkApi) {

        this.api = requireNonNull(asyncApi);

        this.schedulers = requireNonNull(schedulers);

        this.networkApi = requireNonNull(networkApi);
    }


    /**
     * doOnError comes after retryWhen, so the log runs once, for the error that ends the retries,
     * not for each failed attempt. This method does no null check on fiat before passing it to the
     * API.
     */
    @Override
    public Single<List<OtcPaymentMethod>> getBanks(String fiat) {

        return api.getBanks(fiat)

                .retryWhen(networkApi::retryAfterError)

                .doOnError(ChooseBankRepositoryImpl::logGetBanksError)

                .subscribeOn(schedulers.io());
    }

    private static void logGetBanksError(final Throwable throwable) throws Exception {

        CompositeAnalytics.logException("ChooseBankRepositoryImpl.obtainBanks", throwable);
    }


    @Override
    public Single<OtcUser> updateFiat(String fiat) {

        // The check runs when updateFiat is called, before any subscription, because the request
        // body is built right away from fiat and the error log also uses it.
        requireNonNull(fiat);
        return api.updateUser(ExchangeRequest.ofCurrency(fiat))
                .retryWhen(networkApi::retryAfterError)

                .doOnError(e -> logUpdateFiatError(fiat, e))

                .subscribeOn(schedulers.io());
    }

    private static void logUpdateFiatError(String fiat, final Throwable throwable) throws Exception {

        CompositeAnalytics.logException("ChooseBankRepositoryImpl.updateFiat", throwable,
                fiat);
    }
}

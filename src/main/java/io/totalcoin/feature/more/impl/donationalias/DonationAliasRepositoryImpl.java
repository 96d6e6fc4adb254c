/*
 * Changes a donation alias by forwarding the address and alias to the wallet API. Errors
 * resubscribe through RetryPolicy.retryAfterError, and the work runs on the IO scheduler.
 */
package io.totalcoin.feature.more.impl.donationalias;

import io.reactivex.Completable;
import io.totalcoin.feature.more.impl.data.MoreWalletApi;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

public class DonationAliasRepositoryImpl implements DonationAliasRepository {
    private final MoreWalletApi walletApi;
    private final RetryPolicy responseHandler;
    private final SchedulerProvider scheduler;


    public DonationAliasRepositoryImpl(MoreWalletApi walletApi, RetryPolicy responseHandler, SchedulerProvider scheduler) {
        this.walletApi = walletApi;
        this.responseHandler = responseHandler;
        this.scheduler = scheduler;
    }

    @Override
    public Completable changeDonationAlias(String address, String alias) {
        // Failures are retried but, unlike the other repositories here, not logged to
        // CompositeAnalytics.
        return walletApi.changeDonationAlias(address, alias)
                .retryWhen(responseHandler::retryAfterError)
                .subscribeOn(scheduler.io());
    }
}

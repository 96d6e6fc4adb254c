package io.totalcoin.feature.more.impl.donationalias;

import io.reactivex.b_2;
import io.reactivex.d.g;
import io.reactivex.f_2;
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
    public b_2 changeDonationAlias(String address, String alias) {
        // Failures are retried but, unlike the other repositories here, not logged to
        // CompositeAnalytics. The cast fixes the function type that the method reference must
        // match.
        return walletApi.changeDonationAlias(address, alias)
                .a((g<f_2<Throwable>, org.a.b_2<?>>) responseHandler::retryAfterError)
                .b(scheduler.io());
    }
}

package io.totalcoin.feature.more.impl.donationalias;

import io.reactivex.Completable;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import org.reactivestreams.Publisher;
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
        // CompositeAnalytics. The cast fixes the function type that the method reference must
        // match.
        return walletApi.changeDonationAlias(address, alias)
                .retryWhen((Function<Flowable<Throwable>, Publisher<?>>) responseHandler::retryAfterError)
                .subscribeOn(scheduler.io());
    }
}

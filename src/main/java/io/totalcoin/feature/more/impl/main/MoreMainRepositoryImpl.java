/*
 * Loads the user, a donation link and the KYC status from network APIs and republishes each result
 * on its own BehaviorProcessor. An obtain call returns a Completable that carries no data; the
 * value reaches subscribers of the matching stream instead. Each fetch retries through
 * RetryPolicy.retryAfterError, logs leftover errors to CompositeAnalytics and subscribes on the IO
 * scheduler. Wallet updates and cache clearing go straight to two other collaborators.
 */
package io.totalcoin.feature.more.impl.main;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.more.impl.data.MoreKycApi;
import io.totalcoin.feature.more.impl.data.MoreUserApi;
import io.totalcoin.feature.more.impl.data.MoreWalletApi;
import io.totalcoin.feature.more.impl.kyc2.DonationLinkResponse;
import io.totalcoin.feature.more.impl.kyc2.KycStatusResponse;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import java.util.List;

public class MoreMainRepositoryImpl implements MoreMainRepository {
    /**
     * Each processor replays its latest value to new subscribers and starts with no value, so a
     * stream stays silent until the first successful fetch. Failed fetches never push an error
     * into a processor, so streams stay open after a failure.
     */
    private final BehaviorProcessor<User> userSubject = BehaviorProcessor.create();
    private final BehaviorProcessor<KycStatusResponse> kycStatusSubject = BehaviorProcessor.create();
    private final BehaviorProcessor<DonationLinkResponse> donationLinkSubject = BehaviorProcessor.create();

    private final MoreUserApi userApi;
    private final MoreWalletApi walletApi;
    private final MoreKycApi kycApi;
    private final RetryPolicy responseHandler;
    private final SchedulerProvider scheduler;
    /**
     * In this class these two are used only for setCurrencies and clearCache respectively.
     */
    private final UserApi2 walletCache;
    private final TwoFactorApi cacheClearer;

    public MoreMainRepositoryImpl(MoreUserApi userApi, MoreWalletApi walletApi, MoreKycApi kycApi, RetryPolicy responseHandler, SchedulerProvider scheduler, UserApi2 walletCache, TwoFactorApi cacheClearer) {

        this.userApi = requireNonNull(userApi);
        this.walletApi = requireNonNull(walletApi);
        this.kycApi = requireNonNull(kycApi);
        this.responseHandler = requireNonNull(responseHandler);
        this.scheduler = requireNonNull(scheduler);
        this.walletCache = requireNonNull(walletCache);
        this.cacheClearer = requireNonNull(cacheClearer);
    }

    @Override
    public void updateWallets(List<PreferenceCurrency> wallets) {
        // Delegates synchronously. Nothing here emits on userStream, so observers of the user see
        // a change only after the next obtainUser.
        walletCache.setCurrencies(wallets);
    }

    @Override
    public Completable obtainUser() {
        // doOnSuccess runs after map, so userSubject receives the unwrapped User and only after
        // retries have produced a response. ignoreElement then removes that value from the
        // returned Completable. Because the subscription happens on the IO scheduler, stream
        // subscribers receive the value on that thread unless they observeOn elsewhere.
        return userApi.user()
                .retryWhen(responseHandler::retryAfterError)
                .map(DataResponse::getData)
                .doOnSuccess(userSubject::onNext)
                .doOnError(e1 -> logObtainUserError(e1))
                .subscribeOn(scheduler.io())
                .ignoreElement();
    }

    private static void logObtainUserError(Throwable e1) throws Exception {
        CompositeAnalytics.logException("MoreMainRepositoryImpl.obtainUser()", e1);
    }

    @Override
    public Flowable<User> userStream() {
        // hide() returns a plain Flowable, so callers cannot cast it back to the processor and
        // push values into it.
        return userSubject.hide();
    }

    @Override
    public Completable clearCache() {
        // Returned as is, without the retry, logging or IO scheduling that the fetches add.
        return cacheClearer.clearCache();
    }

    @Override
    public Completable obtainDonationLink() {
        // The currency code is fixed to "BTC". Each successful call replaces the value that
        // donationLinkStream replays to new subscribers.
        return walletApi.getDonationUrl("BTC")
                .retryWhen(responseHandler::retryAfterError)
                .map(DataResponse::getData)
                .doOnSuccess(donationLinkSubject::onNext)
                .doOnError(e1 -> logObtainDonationLinkError(e1))
                .subscribeOn(scheduler.io())
                .ignoreElement();
    }

    private static void logObtainDonationLinkError(Throwable e1) throws Exception {
        CompositeAnalytics.logException("MoreMainRepositoryImpl.obtainDonationLink", e1);
    }

    @Override
    public Flowable<DonationLinkResponse> donationLinkStream() {
        return donationLinkSubject.hide();
    }

    @Override
    public Completable obtainKycStatus() {
        // Same pipeline as obtainUser, feeding kycStatusSubject instead of userSubject.
        return kycApi.getKycStatus()
                .retryWhen(responseHandler::retryAfterError)
                .map(DataResponse::getData)
                .doOnSuccess(kycStatusSubject::onNext)
                .doOnError(e1 -> logObtainKycStatusError(e1))
                .subscribeOn(scheduler.io())
                .ignoreElement();
    }

    private static void logObtainKycStatusError(Throwable e1) throws Exception {
        CompositeAnalytics.logException("MoreMainRepositoryImpl.obtainKycStatus", e1);
    }

    @Override
    public Flowable<KycStatusResponse> kycStatusStream() {
        return kycStatusSubject.hide();
    }
}

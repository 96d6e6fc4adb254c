/*
 * Activates promo codes over the network and replays the resulting coupon to observers.
 * applyPromoCode pushes each successful coupon into a shared BehaviorProcessor, which
 * observePromoCoupon exposes. Subscribers therefore get the latest coupon and then any later ones.
 * No request is made until the Completable is subscribed.
 */
package io.totalcoin.feature.more.impl.promo2;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.more.impl.data.MoreWalletApi;
import io.totalcoin.feature.more.impl.kyc2.PromoCoupon;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

public class PromoRepositoryImpl implements PromoRepository {

    private final MoreWalletApi walletApi;
    private final RetryPolicy networkApi;
    private final SchedulerProvider schedulers;

    /**
     * Keeps the last coupon for the life of this instance and hands it to each new observer.
     * Nothing here completes it or signals an error on it, so observers never see the stream end.
     */
    private final BehaviorProcessor<PromoCoupon> couponSubject = BehaviorProcessor.create();


    public PromoRepositoryImpl(MoreWalletApi api,
                               RetryPolicy networkApi,
                               SchedulerProvider schedulers) {

        this.walletApi = requireNonNull(api);
        this.networkApi = requireNonNull(networkApi);
        this.schedulers = requireNonNull(schedulers);
    }

    @Override
    public Completable applyPromoCode(String promoCode) {
        // Retry wraps only the raw call, so every attempt repeats the request. doOnError comes
        // after retryWhen, so only the error that ends retrying is logged. A null data field makes
        // map fail rather than push a coupon.
        return walletApi.validatePromoCode(promoCode)
                .retryWhen(networkApi::retryAfterError)
                .map(DataResponse::getData)
                .doOnSuccess(couponSubject::onNext)
                .doOnError(e -> reportPromoError(promoCode, e))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    private static void reportPromoError(String promoCode,
                                         Throwable error) throws Exception {
        CompositeAnalytics.logException("PromoRepositoryImpl.verifyPromoCode", error, promoCode);
    }

    @Override
    public Flowable<PromoCoupon> observePromoCoupon() {
        // hide() keeps callers from casting back to the processor and emitting coupons themselves.
        return couponSubject.hide();
    }
}

package io.totalcoin.feature.coin.impl.crypto;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.reactivex.s;
import io.totalcoin.feature.coin.impl.data.CoinBrokerApi;
import io.totalcoin.feature.coin.impl.data.CoinMarketApi;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.user.api.data.UserApi;
import io.totalcoin.feature.otc.repository.RxFilterBase;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.Optional;
import io.totalcoin.lib.core.utils.ObjectUtils;

/**
 * It holds at most one asset, one crypto and one order limit, each wrapped in Optional, where
 * empty means not loaded. The presence checks do not look at which code a value was loaded for. A
 * request for a different code while one is held returns at once and leaves the old value in
 * place.
 */
public class CoinRepositoryImpl extends RxFilterBase implements CoinRepository {

    private final io.reactivex.g.a_2<Optional<Asset>> assetSubject;
    private final io.reactivex.g.a_2<Optional<Crypto>> cryptoSubject;
    private final io.reactivex.g.a_2<Optional<OrderLimit>> orderLimitSubject;

    private final io.reactivex.b.a_2 disposables;

    private final CoinBrokerApi brokerApi;
    private final CoinMarketApi marketApi;
    private final RetryPolicy networkApi;
    private final SchedulerProvider schedulers;

    public CoinRepositoryImpl(CoinBrokerApi brokerApi, CoinMarketApi marketApi, UserApi settings, RetryPolicy networkApi, SchedulerProvider schedulers) {
        super(settings);

        // Each subject starts from Optional.empty(), the not-loaded state the request methods test
        // for.
        this.assetSubject = io.reactivex.g.a_2.c(Optional.empty());
        this.cryptoSubject = io.reactivex.g.a_2.c(Optional.empty());
        this.orderLimitSubject = io.reactivex.g.a_2.c(Optional.empty());

        this.disposables = new io.reactivex.b.a_2();

        this.brokerApi = ObjectUtils.requireNonNull(brokerApi);
        this.marketApi = ObjectUtils.requireNonNull(marketApi);
        this.networkApi = ObjectUtils.requireNonNull(networkApi);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @Override
    public b_2 requestAsset(String assetUid) {
        // Loads only while nothing is cached yet
        if (!assetSubject.o().isPresent()) {
            return s.<Asset>a(emitter -> {
                // The load runs from the user code stream passed through filterFlowable, and each
                // code is used with the asset uid.
                disposables.a(filterFlowable(getSettings().observeCode())
                        .d(code -> brokerApi.getAsset(assetUid, code))
                        .f(networkApi::retryAfterError)
                        .e(DataResponse::getData)
                        .b(schedulers.io())
                        .a(assetItem -> {
                            // The subject is updated before the emitter is signalled, so anything
                            // reacting to that signal reads the new asset.
                            assetSubject.b_(Optional.of(assetItem));
                            emitter.a_(assetItem);
                            emitter.q_();
                        }, throwable -> {
                            // On failure nothing is stored, so the held value stays empty and the
                            // next requestAsset tries the load again.
                            CompositeAnalytics.logException("CoinRepositoryImpl.obtainAsset", throwable, assetUid);
                            emitter.a_(throwable);
                        }));
            })
                    .b();
        }
        return b_2.a();
    }

    @Override
    public f_2<Asset> observeAsset() {
        return unwrapFlowable(assetSubject);
    }

    @Override
    public b_2 requestCrypto(String coinCode) {
        if (!cryptoSubject.o().isPresent()) {
            return s.<Crypto>a(emitter -> {
                // This follows the same pattern as requestAsset, with the crypto fetched through
                // marketApi by coin code and user code.
                disposables.a(filterFlowable(getSettings().observeCode())
                        .d(code -> marketApi.getCoin(coinCode, code))
                        .f(networkApi::retryAfterError)
                        .e(DataResponse::getData)
                        .b(schedulers.io())
                        .a(coin -> {
                            cryptoSubject.b_(Optional.of(coin));
                            emitter.a_(coin);
                            emitter.q_();
                        }, throwable -> {
                            CompositeAnalytics.logException("CoinRepositoryImpl.obtainCrypto", throwable, coinCode);
                            emitter.a_(throwable);
                        }));
            })
                    .b();
        }
        return b_2.a();
    }

    @Override
    public f_2<Crypto> observeCrypto() {
        return unwrapFlowable(cryptoSubject);
    }

    @Override
    public b_2 requestOrderLimit(String orderAsset) {
        if (!orderLimitSubject.o().isPresent()) {
            return s.<OrderLimit>a(emitter -> {
                // Unlike the two loads above, this is a single request passed through
                // filterRequest, with no user code.
                disposables.a(filterRequest(brokerApi.getOrderLimit(orderAsset))
                        .f(networkApi::retryAfterError)
                        .b(schedulers.io())
                        .a(orderLimit -> {
                            orderLimitSubject.b_(Optional.of(orderLimit));
                            emitter.a_(orderLimit);
                            emitter.q_();
                        }, throwable -> {
                            CompositeAnalytics.logException("CoinRepositoryImpl.obtainOrderLimit", throwable, orderAsset);
                            emitter.a_(throwable);
                        }));
            })
                    .b();
        }
        return b_2.a();
    }

    @Override
    public f_2<OrderLimit> observeOrderLimit() {
        return unwrapFlowable(orderLimitSubject);
    }

    @Override
    public void clearCache() {
        // This is called on the collected subscriptions before the subjects are reset to
        // Optional.empty().
        disposables.c();
        assetSubject.b_(Optional.empty());
        cryptoSubject.b_(Optional.empty());
        orderLimitSubject.b_(Optional.empty());
    }
}

/*
 * Loads the order list of one asset and keeps the latest list for observers. requestAssetOrders
 * resolves the asset in the user's quote currency, fetches all orders under the guid that response
 * carries, and pushes the list into orderSubject. observeAssetOrders hands out that processor
 * read-only. Nothing is fetched until the returned Completable is subscribed.
 */
package io.totalcoin.feature.coin.impl.asset;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.coin.impl.data.CoinBrokerApi;
import io.totalcoin.feature.coin.impl.models.OrderItem;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.dto.DataList;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.List;

public class AssetHistoryRepositoryImpl implements AssetHistoryRepository {
    private final UserApi2 localStore;
    private final CoinBrokerApi brokerApi;
    private final RetryPolicy networkApi;
    private final SchedulerProvider schedulers;
    /**
     * Holds only the latest order list. It is created without a value, so observers get nothing
     * until the first load succeeds, and then every later one.
     */
    private final BehaviorProcessor<List<OrderItem>> orderSubject;

    public AssetHistoryRepositoryImpl(CoinBrokerApi brokerApi, RetryPolicy networkApi,
                                      UserApi2 localStore, SchedulerProvider schedulers) {
        this.orderSubject = BehaviorProcessor.create();
        this.brokerApi = ObjectUtils.requireNonNull(brokerApi);
        this.networkApi = ObjectUtils.requireNonNull(networkApi);
        this.localStore = ObjectUtils.requireNonNull(localStore);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @Override
    public Completable requestAssetOrders(String guid) {
        // retryWhen sits after the whole chain, so a retry starts again from the currency read.
        // doOnError sees only an error that retryAfterError lets through. The list is dropped by
        // ignoreElement because callers read it from observeAssetOrders.
        return localStore.getQuoteCurrency()
                .flatMap(code -> brokerApi.getAsset(guid, code))
                .map(asset -> asset.getData().getGuid())
                .flatMap(brokerApi::getAllAssetOrders)
                .map(DataList::getData)
                .retryWhen(networkApi::retryAfterError)
                .doOnSuccess(orderSubject::onNext)
                .doOnError(error -> CompositeAnalytics.logException("AssetHistoryRepositoryImpl.obtainAssetOrders", error, guid))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    @Override
    public Flowable<List<OrderItem>> observeAssetOrders() {
        return orderSubject.hide();
    }
}

package io.totalcoin.feature.coin.impl.asset;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.totalcoin.feature.coin.impl.data.CoinBrokerApi;
import io.totalcoin.feature.coin.impl.models.OrderItem;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.user.api.data.UserApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.dto.DataList;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.List;

public class AssetHistoryRepositoryImpl implements AssetHistoryRepository {
    private final UserApi localStore;
    private final CoinBrokerApi brokerApi;
    private final RetryPolicy networkApi;
    private final SchedulerProvider schedulers;
    private final io.reactivex.g.a_2<List<OrderItem>> orderSubject;

    public AssetHistoryRepositoryImpl(CoinBrokerApi brokerApi, RetryPolicy networkApi,
                                      UserApi localStore, SchedulerProvider schedulers) {
        this.orderSubject = io.reactivex.g.a_2.n();
        this.brokerApi = ObjectUtils.requireNonNull(brokerApi);
        this.networkApi = ObjectUtils.requireNonNull(networkApi);
        this.localStore = ObjectUtils.requireNonNull(localStore);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @Override
    public b_2 requestAssetOrders(String guid) {
        return localStore.getCode()
                .a(code -> brokerApi.getAsset(guid, code))
                .d(asset -> asset.getData().getGuid())
                .a(brokerApi::getAllAssetOrders)
                .d(DataList::getData)
                .f(networkApi::retryAfterError)
                .b(orderSubject::b_)
                .c(error -> CompositeAnalytics.logException("AssetHistoryRepositoryImpl.obtainAssetOrders", error, guid))
                .b(schedulers.io())
                .b();
    }

    @Override
    public f_2<List<OrderItem>> observeAssetOrders() {
        return orderSubject.j();
    }
}

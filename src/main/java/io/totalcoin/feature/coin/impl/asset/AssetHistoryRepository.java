package io.totalcoin.feature.coin.impl.asset;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.totalcoin.feature.coin.impl.models.OrderItem;

import java.util.List;

/**
 * requestAssetOrders starts a load, and observeAssetOrders is where the resulting order list is
 * read.
 */
public interface AssetHistoryRepository {

    b_2 requestAssetOrders(String assetGuid);

    f_2<List<OrderItem>> observeAssetOrders();

}

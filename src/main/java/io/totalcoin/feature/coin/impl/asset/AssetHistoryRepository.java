/*
 * Splits an asset's order history into a load step keyed by asset guid and a stream carrying the
 * loaded list.
 */
package io.totalcoin.feature.coin.impl.asset;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.totalcoin.feature.coin.impl.models.OrderItem;

import java.util.List;

public interface AssetHistoryRepository {

    Completable requestAssetOrders(String assetGuid);

    Flowable<List<OrderItem>> observeAssetOrders();

}

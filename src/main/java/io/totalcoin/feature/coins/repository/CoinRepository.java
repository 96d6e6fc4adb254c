/*
 * Groups the coin feature's services behind one object: each getter returns one of the API
 * interfaces or the live coin data source, so a caller needs only this repository to reach them.
 */
package io.totalcoin.feature.coins.repository;

import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.api.ConnectionApi;
import io.totalcoin.feature.coins.api.ExchangeApi;
import io.totalcoin.feature.coins.api.SettingsApi;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.coins.datasource.CoinDataSource;

public interface CoinRepository {

    UserApi2 getCoinSocket();

    TwoFactorApi getTwoFactorApi();

    CoinApi getCoinApi();

    SettingsApi getSettingsApi();

    ExchangeApi getExchangeApi();

    ConnectionApi getConnectionApi();

    CoinDataSource getCoinDataSource();
}

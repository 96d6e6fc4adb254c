package io.totalcoin.feature.coin.impl;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import io.totalcoin.feature.coin.api.provider.CoinProvider;
import io.totalcoin.feature.coin.impl.di.CoinHolder;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.exchange.api.ExchangeFeature;
import io.totalcoin.feature.exchange.impl.di.ExchangeFeatureLoader;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.ui.FakeFeaturesApp;

/**
 * Test application for the coin and exchange screens until the app start is joined: the base,
 * network, data, coin and exchange features are the real ones (from {@link #market}); every other lookup
 * gets FakeFeaturesApp's fake.
 */
public class MarketScreensApp extends FakeFeaturesApp {

    public MarketFixture market;
    private Object coins;
    private Object exchange;

    @Override
    public void onCreate() {
        super.onCreate();
        // the manifest's PicassoProvider (otc area), which Robolectric does not start by itself
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Override
    public <T> T getFeature(Class<T> key) {
        if (key == AppComponent.class) return key.cast(market.app);
        if (key == NetworkComponent.class) return key.cast(market.network);
        if (key == CoinRepository.class) return key.cast(market.data);
        if (key == CoinProvider.class) {
            if (coins == null) coins = new CoinHolder(this).get();
            return key.cast(coins);
        }
        if (key == ExchangeFeature.class) {
            if (exchange == null) exchange = new ExchangeFeatureLoader(this).get();
            return key.cast(exchange);
        }
        return super.getFeature(key);
    }
}

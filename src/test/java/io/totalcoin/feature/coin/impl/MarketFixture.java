/*
 * Builds the app's core, network and data Dagger components over BackendStub, signs a fixed user
 * in against the stub's state, stores that session in the app, and sets the coin socket to USD and
 * turns it on. Each test builds its own fixture, so nothing is shared between tests. The
 * constructor order matters: the stub is started first, the network component is built from the
 * core component, and the data component is built from both. broker and market then build Retrofit
 * services on the account and market base URLs of the same network component.
 */
package io.totalcoin.feature.coin.impl;

import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import io.reactivex.Single;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.network.impl.di.DaggerNetworkComponent;
import io.totalcoin.feature.otc.di.DaggerOtcComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.ComponentProvider;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.remote.config.NoUpdates;
import io.totalcoin.stub.backend.BackendState;
import io.totalcoin.stub.backend.BackendStub;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The base, network and data components as the app builds them, over the backend stand-in, with
 * alice signed in and the display currency USD; Retrofit clients built as the coin and exchange
 * screens build theirs.
 */
public final class MarketFixture {

    public static final String ALICE = "+15550000001";

    public final AppComponent app;
    public final NetworkComponent network;
    public final CoinRepository data;

    public MarketFixture() {
        // Started before anything else, because the login a few steps below reads
        // BackendStub.state().
        BackendStub.start();
        app = new ComponentProvider(null, RuntimeEnvironment.getApplication(), 286, "4.8.0", new NoUpdates()).get();
        network = DaggerNetworkComponent.builder().appComponent(app).build();
        // Needs both components above, so it can only be built after the core and network
        // components exist.
        data = DaggerOtcComponent.builder().setCoreComponent(app).setNetworkComponent(network).build();
        // The third login argument is null, and the returned session carries the auth and session
        // tokens saved on the next line.
        BackendState.Session session = BackendStub.state().login(ALICE, "Secret123", null);
        // Saves the user under ALICE with both tokens before the coin socket is configured below.
        app.getUserSession().saveValues(ALICE, session.authToken, session.sessionToken);
        data.getCoinSocket().setQuoteCurrency("USD");
        data.getCoinSocket().setEnabled(true);
    }

    /**
     * Builds a service on the account URL; the caller passes the Gson, and the tests pass the
     * network component's own Gson.
     */
    public <T> T broker(Class<T> api, Gson gson) {
        return retrofit(network.getUrlProducer().getAccountUrl(), gson).create(api);
    }

    /**
     * Same as broker, but on the market URL.
     */
    public <T> T market(Class<T> api, Gson gson) {
        return retrofit(network.getUrlProducer().getMarketUrl(), gson).create(api);
    }

    /**
     * Builds a new Retrofit on every call, with nothing cached, using the user HTTP client, the
     * given Gson for bodies and RxJava2 call adapters.
     */
    private Retrofit retrofit(String url, Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(network.getUserHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

}

package io.totalcoin.feature.wallet.impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.reactivex.Single;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.network.impl.di.DaggerNetworkComponent;
import io.totalcoin.feature.otc.di.DaggerOtcComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.ComponentProvider;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.remote.config.NoUpdates;
import io.totalcoin.lib.core.ui.FakeFeaturesApp;
import io.totalcoin.stub.backend.BackendState;
import io.totalcoin.stub.backend.BackendStub;

/**
 * Test application for the send, portfolio and scanner screens: the base, network and data
 * components are the real ones (against the backend stand-in, signed in as alice), other features
 * are {@link FakeFeaturesApp} fakes until the app start is joined.
 */
public class StandInApp extends FakeFeaturesApp {

    public static final String ALICE = "+15550000001";

    public final Map<Class<?>, Object> real = new HashMap<>();
    public AppComponent app;
    public NetworkComponent network;
    public CoinRepository data;

    @Override
    public void onCreate() {
        super.onCreate();
        // the manifest's PicassoProvider, which Robolectric does not start by itself
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Starts the stand-in, builds the real components and signs alice in (display currency USD). */
    public void signIn() {
        BackendStub.start();
        app = new ComponentProvider(null, this, 286, "4.8.0", new NoUpdates()).get();
        network = DaggerNetworkComponent.builder().appComponent(app).build();
        data = DaggerOtcComponent.builder().setCoreComponent(app).setNetworkComponent(network).build();
        BackendState.Session session = BackendStub.state().login(ALICE, "Secret123", null);
        app.getUserSession().saveValues(ALICE, session.authToken, session.sessionToken);
        data.getCoinSocket().setEnabled(true);
        data.getCoinSocket().setQuoteCurrency("USD");
        real.put(AppComponent.class, app);
        real.put(NetworkComponent.class, network);
        real.put(CoinRepository.class, data);
    }

    @Override
    public <T> T getFeature(Class<T> key) {
        return real.containsKey(key) ? key.cast(real.get(key)) : super.getFeature(key);
    }

    /** Runs the main looper until the condition holds (requests run on io threads; 20 s at most). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

}

/*
 * Builds the app's real core, network and data components on top of BackendStub for the More tests
 * and signs in one login. The constructor's order matters: Rx IO and main-thread schedulers are
 * redirected to trampoline first, the stub is started before the login, and the components exist
 * before the session is saved into them. Tests then use schedulers for presenters, api() for typed
 * Retrofit clients and idle() for LiveData, and must call reset() afterwards.
 */
package io.totalcoin.feature.more.impl;

import org.robolectric.RuntimeEnvironment;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.network.impl.di.DaggerNetworkComponent;
import io.totalcoin.feature.otc.di.DaggerOtcComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.ComponentProvider;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.remote.config.NoUpdates;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.stub.backend.BackendState;
import io.totalcoin.stub.backend.BackendStub;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The real base, network and data components over the backend stand-in, signed in as the given
 * seed user, with Rx made synchronous: what the More tests build their screens' parts on.
 */
public final class MoreBackend {

    public final AppComponent app;
    public final NetworkComponent network;
    public final CoinRepository data;
    /**
     * Every scheduler is trampoline, so subscriptions run on the calling thread and finish before
     * the call that started them returns.
     */
    public final SchedulerProvider schedulers = new SchedulerProvider() {
        public Scheduler mainThread() { return Schedulers.trampoline(); }
        public Scheduler io() { return Schedulers.trampoline(); }
        public Scheduler computation() { return Schedulers.trampoline(); }
    };

    public MoreBackend(String login, String password) {
        // Covers code that calls Schedulers.io() or the Android main-thread scheduler directly
        // instead of going through the provider; the computation scheduler is not redirected here.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        BackendStub.start();
        app = new ComponentProvider(null, RuntimeEnvironment.getApplication(), 286, "4.8.0", new NoUpdates()).get();
        network = DaggerNetworkComponent.builder().appComponent(app).build();
        data = DaggerOtcComponent.builder().setCoreComponent(app).setNetworkComponent(network).build();
        // The login needs the stub started above; the login and both returned tokens are saved
        // into the app's user session.
        BackendState.Session session = BackendStub.state().login(login, password, null);
        app.getUserSession().saveValues(login, session.authToken, session.sessionToken);
    }

    /** Runs what LiveData.postValue queued on the main looper. */
    public static void idle() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    public static void reset() {
        // Removes the handlers the constructor set; only the constructor sets them again, so each
        // test needs its own MoreBackend.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    public <T> T api(Class<T> type, String url) {
        // Builds a new Retrofit on each call, using the signed-in HTTP client and the app's Gson;
        // the RxJava2 adapter lets API methods return Rx types, such as the status the KYC test
        // reads with blockingGet.
        return new Retrofit.Builder().baseUrl(url).client(network.getUserHttpClient())
                .addConverterFactory(GsonConverterFactory.create(network.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(type);
    }

}

package io.totalcoin.feature.otc.impl;

import com.squareup.picasso.PicassoProvider;

import io.reactivex.Single;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.currency.di.CurrencyLauncherHolder;
import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.network.impl.di.NetworkComponentProvider;
import io.totalcoin.feature.otc.di.OtcComponentFactory;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.ComponentProvider;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.remote.config.NoUpdates;
import io.totalcoin.lib.core.ui.FakeFeaturesApp;
import io.totalcoin.lib.core.ui.util.LocaleHelper;
import io.totalcoin.stub.backend.BackendState;
import io.totalcoin.stub.backend.BackendStub;

import org.robolectric.Robolectric;

/**
 * Test application with the real base, network, data and currency-picker components (against the
 * backend stand-in) and FakeFeaturesApp's fakes for the features not joined yet. Rx work runs in place.
 */
public class OtcTestApp extends FakeFeaturesApp {

    private AppComponent app;
    private NetworkComponent network;
    private CoinRepository coins;
    private DialogLauncherProvider currencyPickers;

    @Override
    public void onCreate() {
        super.onCreate();
        BackendStub.start();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = new ComponentProvider(this, this, 286, "4.8.0", new NoUpdates()).get();
        network = new NetworkComponentProvider(this).get();
        coins = new OtcComponentFactory(this).get();
        // the currency list WalletApplication sets at start, and the real currency pickers
        coins.getCoinSocket().setCurrencies(LocaleHelper.buildCurrencyList(getResources(), app.getDeviceInfo().getPreferences()));
        currencyPickers = new CurrencyLauncherHolder(this).get();
        // the manifest's PicassoProvider, which Robolectric does not start by itself
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Override
    public <T> T getFeature(Class<T> key) {
        if (key == AppComponent.class) return key.cast(app);
        if (key == NetworkComponent.class) return key.cast(network);
        if (key == CoinRepository.class) return key.cast(coins);
        if (key == DialogLauncherProvider.class) return key.cast(currencyPickers);
        return super.getFeature(key);
    }

    /** Signs the user in on the stand-in and stores the session the app's HTTP client sends. */
    public void signIn(String login, String password) {
        BackendState.Session session = BackendStub.state().login(login, password, null);
        app.getUserSession().saveValues(login, session.authToken, session.sessionToken);
    }

}

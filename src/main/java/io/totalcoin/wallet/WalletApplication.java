/*
 * Boots the app. Only in the main process, matched by name, it initialises Firebase and
 * remote-config defaults, builds the dependency component and its feature overrides, and sets up
 * the coin socket and currency list. In that process it also calls openMain on the presenter,
 * registers the PIN session callbacks and starts AppsFlyer. Every process installs the Rx error
 * handler and starts the X5 web engine setup. getFeature resolves everything through the component
 * built here.
 */
package io.totalcoin.wallet;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.tencent.smtt.sdk.QbSdk;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.ApplicationPreferences;
import io.totalcoin.lib.core.base.di.AppInfo;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.support.AppPreferences;
import io.totalcoin.lib.core.base.support.DeviceUtils;
import io.totalcoin.lib.core.feature.Environment2;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureManager;
import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.lib.core.ui.NetworkChangeReceiver;
import io.totalcoin.lib.core.ui.api.PresenterProvider;
import io.totalcoin.lib.core.ui.util.LocaleHelper;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.wallet.di.DaggerAppComponent;
import io.totalcoin.wallet.di2.DaggerFeatureComponent;

import net.danlew.android.joda.JodaTimeAndroid;

import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class WalletApplication extends MultiDexApplication implements FeatureResolver {
    /**
     * Assigned only in the main process, so getFeature works only there and only after onCreate
     * has built the component.
     */
    private FeatureManager component;

    @Override
    public void onCreate() {
        super.onCreate();
        JodaTimeAndroid.init(this);
        if (!DeviceUtils.isTlsEnabledByDefault()) {
            enableTlsSupport();
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        if (isMainProcess()) {
            FirebaseApp.initializeApp(this);
            ApplicationUpdateConfig updateConfig = new FirebaseRemoteConfigProvider(FirebaseRemoteConfig.getInstance());
            // Defaults come from the remote_config XML resource, so the update getters have values
            // before any fetch.
            updateConfig.setUpdateType(R.xml.remote_config);
            AppInfo appInfo = new AppInfo(286, "4.8.0", updateConfig);

            component = DaggerAppComponent.builder()
                    .setApplication(this)
                    .setAppInfoModule(appInfo)
                    .build()
                    .getCoreComponent();
            // Must follow the component build because it installs overrides on that component. The
            // getFeature calls below run after the overrides are in place.
            configureEnvironment(Environment2.PRODUCTION);

            PreferencesStore preferencesStore = getFeature(AppComponent.class).getDeviceInfo();
            UserApi2 userApi = getFeature(CoinRepository.class).getCoinSocket();
            // The socket starts enabled only if the network is up when the app launches.
            userApi.setEnabled(NetworkChangeReceiver.isNetworkAvailable(this));
            applyAppInfo(userApi, preferencesStore.getPreferences());
            getFeature(PresenterProvider.class).getPresenter().openMain(this);
            registerActivityLifecycleCallbacks(new SessionLifecycleCallbacks(preferencesStore));
            initAppsFlyer();
        }
        RxErrorHandler.install();

        // Initialise the X5 web engine of the Tencent SDK
        final QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        // This is outside the main-process check, so it runs in every process, and both callbacks
        // are empty.
        QbSdk.initX5Environment(getApplicationContext(), preInitCallback);

    }

    @Override
    public <T> T getFeature(Class<T> clazz) {
        return component.getFeature(clazz);
    }

    public void configureEnvironment(Environment2 environment) {
        Map<Class<?>, FeatureHolder> modules = buildModules();

        component.setOverrides(modules);
    }

    private Map<Class<?>, FeatureHolder> buildModules() {
        return DaggerFeatureComponent.builder()
                .setCore(this)
                .build()
                .featureProviders();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before super and before onCreate, so preferences are ready before any other startup
        // step.
        AppPreferences.init(base);
        super.attachBaseContext(base);

    }

    /**
     * Registered without a conversion listener (the null second argument).
     */
    private void initAppsFlyer() {
        AppsFlyerLib.getInstance().init(
                "YOUR_APPSFLYER_DEV_KEY",
                null,
                this
        );
        AppsFlyerLib.getInstance().start(this);
        AppsFlyerLib.getInstance().setMinTimeBetweenSessions(60);

    }

    /**
     * Looks up the pid of the process whose name equals the package name, ignoring case. A null
     * list or no match leaves -1, so the method returns false.
     */
    private boolean isMainProcess() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        int id = -1;
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if ("io.totalcoin.wallet".equalsIgnoreCase(process.processName)) {
                    id = process.pid;
                }
            }
        }

        return id == Process.myPid();
    }

    /**
     * ProviderInstaller updates the security provider through Google Play services. The TLSv1.2
     * context is then initialised with the default key and trust managers (null arguments). Any
     * failure is only logged, and startup continues.
     */
    private void enableTlsSupport() {
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());

            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (Throwable t) {
            CompositeAnalytics.logException("enableTLSSupport", t);
        }
    }

    private void applyAppInfo(UserApi2 settings, ApplicationPreferences appPreferences) {
        ObjectUtils.requireNonNull(settings);
        // Resources come from the locale-wrapped context rather than the plain application
        // context, so the currency list follows LocaleHelper's locale.
        Context context = LocaleHelper.wrapWithLocale(getApplicationContext());
        settings.setCurrencies(LocaleHelper.buildCurrencyList(context.getResources(), appPreferences));
    }
}

/*
 * Sets up the wallet app at process start and hands its dependency component to callers through
 * ComponentProvider. onCreate builds the component first, because each later step pulls a module
 * or config out of it. It then registers activity tracking, translations, push tokens,
 * attribution, push routing and analytics, in that order. Every Lokalise result, whether an
 * update, a failure or nothing new, ends in a translations refresh through the same component.
 */
package io.zalsarix.wallet

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.google.firebase.FirebaseApp
import com.lokalise.sdk.Lokalise
import com.lokalise.sdk.LokaliseCallback
import com.lokalise.sdk.LokaliseUpdateError
import activity.ActivityLifecycleTracker
import startup.AppsFlyerInitializer
import startup.AppsFlyerModule
import startup.CoreCallback
import translations.TranslationsModule
import injection.ComponentBuilder
import modules.NetworkCallback
import modules.StorageCallback
import plugins.AppCallback
import session.SessionModule
import config.AppsFlyerConfig
import push.PushRouter
import analytics.AnalyticsModule
import messaging.PushTokenManager
import di.AppComponent
import di.ComponentProvider
import version.AppVersion

class WalletApplication : Application(), ComponentProvider {

    private var component: AppComponent? = null
    /**
     * Single-threaded lazy is enough because the list is first read inside onCreate on the main
     * thread.
     */
    private val callbacks by lazy(LazyThreadSafetyMode.NONE) {
        listOf<AppCallback>(
            CoreCallback(this),
            NetworkCallback(this),
            StorageCallback(this)
        )
    }

    /**
     * Before initComponent has run, the component is null and the !! throws NullPointerException.
     */
    override fun <T : Any> get(key: Class<T>): T {
        return component!![key]
    }

    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        initComponent()
        registerActivityCallbacks()
        initLokalise(false)
        initTracking()
        initAppsFlyer()
        initMonitoring()
        AnalyticsInitializer.init(component!![AnalyticsModule::class.java].tracker())
    }

    private fun initAppsFlyer() {
        val appsFlyerLib = AppsFlyerInitializer(AppsFlyerModule(component!![AppsFlyerConfig::class.java].get()))
            .init(this)
        appsFlyerLib.start(this)
        appsFlyerLib.setMinTimeBetweenSessions(60)
    }

    private fun initComponent() {
        // Firebase is initialized before the component is built, and the callbacks list is created
        // at the moment it is passed in.
        FirebaseApp.initializeApp(this)
        component = ComponentBuilder
            .create(this, AppVersion(562, "5.6.5.562"), callbacks = callbacks)
            .build()
    }

    private fun initMonitoring() {
        component!![PushRouter::class.java].create().register(this)
    }

    private fun registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker(component!![SessionModule::class.java].get()))
    }

    private fun initLokalise(isDevelopment: Boolean) {
        Lokalise.init(
            this,
            "YOUR_LOKALISE_SDK_TOKEN", "YOUR_LOKALISE_PROJECT_ID"
        )
        // The only call passes false, so pre-release bundles are never requested here.
        if (isDevelopment)
            Lokalise.setPreRelease(true)
        Lokalise.addCallback(LokaliseUpdateCallback())
        Lokalise.updateTranslations()
    }

    private fun initTracking() {
        component!![PushTokenManager::class.java].get().init(this)
    }

    /**
     * Inner so it can reach the component; every outcome triggers a refresh, so translations
     * reload after each update attempt.
     */
    private inner class LokaliseUpdateCallback : LokaliseCallback {

        private fun refreshTranslations() {
            component!![TranslationsModule::class.java].get().refresh()
        }

        override fun onUpdated(oldBundleId: Long, newBundleId: Long) {
            refreshTranslations()
        }

        override fun onUpdateFailed(error: LokaliseUpdateError) {
            refreshTranslations()
        }

        override fun onUpdateNotNeeded() {
            refreshTranslations()
        }
    }

    companion object
}

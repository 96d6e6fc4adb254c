/*
 * Dagger module that binds Navigator to a NotificationHelper built from the settings API and the
 * version code qualified with @ApplicationVersionCode. @Singleton scopes it to one instance per
 * component.
 */
package io.totalcoin.lib.core.ui.di;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.coins.api.SettingsApi;
import io.totalcoin.lib.core.base.di.qualifier.ApplicationVersionCode;
import io.totalcoin.lib.core.ui.navigation.Navigator;
import io.totalcoin.lib.core.ui.util.NotificationHelper;

import javax.inject.Singleton;

@Module
public abstract class UiModule {

    @Singleton
    @Provides
    static Navigator providePresenter(SettingsApi service, @ApplicationVersionCode int versionCode) {
        return new NotificationHelper(service, versionCode);
    }

}

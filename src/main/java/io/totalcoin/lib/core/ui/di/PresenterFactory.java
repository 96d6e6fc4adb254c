/*
 * Creates the Navigator from a settings API and a version code, which it pulls from its two
 * providers only when get is called. It then delegates to UiModule.providePresenter. It does no
 * caching itself; DaggerUiComponent wraps it in DoubleCheck to keep a single instance.
 */
package io.totalcoin.lib.core.ui.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.coins.api.SettingsApi;
import io.totalcoin.lib.core.ui.navigation.Navigator;

import javax.inject.Provider;

public final class PresenterFactory implements Factory<Navigator>
{
    private final Provider<SettingsApi> serviceProvider;
    private final Provider<Integer> versionCodeProvider;

    public PresenterFactory(Provider<SettingsApi> serviceProvider, Provider<Integer> versionCodeProvider) {
        this.serviceProvider = serviceProvider;
        this.versionCodeProvider = versionCodeProvider;
    }

    @Override
    public Navigator get() {
        // intValue unboxes the version code, so a null from the provider would throw
        // NullPointerException here before any presenter is built.
        return createPresenter(serviceProvider.get(), versionCodeProvider.get().intValue());
    }

    public static PresenterFactory create(Provider<SettingsApi> serviceProvider,
                                          Provider<Integer> versionCodeProvider) {
        return new PresenterFactory(serviceProvider, versionCodeProvider);
    }

    public static Navigator createPresenter(SettingsApi service, int versionCode) {
        // A null from the module method becomes a NullPointerException with this message rather
        // than a null Navigator.
        return Preconditions.checkNotNull(UiModule.providePresenter(service, versionCode), "Cannot return null from a non-@Nullable @Provides method");
    }
}

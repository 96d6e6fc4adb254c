/*
 * Wires the UI component's object graph by hand. The app component supplies the version code and
 * the coin repository supplies the settings API, and both providers feed PresenterFactory. The
 * resulting Navigator provider is wrapped in DoubleCheck, so getPresenter builds it on the first
 * call and returns that same instance afterwards. Builder requires both dependencies to be set
 * before build creates the component.
 */
package io.totalcoin.lib.core.ui.di;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.totalcoin.feature.coins.api.SettingsApi;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.ui.navigation.Navigator;

import javax.inject.Provider;

public final class DaggerUiComponent extends UiComponent {
    private Provider<SettingsApi> serviceProvider;
    private Provider<Integer> versionCodeProvider;
    private Provider<Navigator> presenterProvider;

    private DaggerUiComponent(AppComponent baseComponentParam, CoinRepository featureComponentParam) {

        initialize(baseComponentParam, featureComponentParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final AppComponent baseComponentParam, CoinRepository featureComponentParam) {
        this.serviceProvider = new FeatureServiceProvider(featureComponentParam);
        this.versionCodeProvider = new VersionCodeProvider(baseComponentParam);
        // DoubleCheck memoizes: the first get() runs PresenterFactory, which pulls the settings
        // API and version code, and later calls return the cached Navigator, which matches the
        // @Singleton scope.
        this.presenterProvider = DoubleCheck.provider(PresenterFactory.create(serviceProvider, versionCodeProvider));

    }

    @Override
    public Navigator getPresenter() {
        return presenterProvider.get();
    }

    /**
     * Reads the version code from the app component on every get and boxes it as Integer; behind
     * DoubleCheck this happens only when the presenter is first built.
     */
    private static class VersionCodeProvider implements Provider<Integer> {
        private final AppComponent baseComponent;

        VersionCodeProvider(AppComponent baseComponent) {
            this.baseComponent = baseComponent;
        }

        @Override
        public Integer get() {
            return getVersionCode();
        }

        public Integer getVersionCode() {
            return baseComponent.getVersionCode();
        }
    }

    /**
     * Fetches the settings API from the repository each time get is called; a null from the
     * repository becomes a NullPointerException carrying the message below.
     */
    private static class FeatureServiceProvider implements Provider<SettingsApi> {
        private final CoinRepository featureComponent;

        FeatureServiceProvider(CoinRepository featureComponent) {
            this.featureComponent = featureComponent;
        }

        @Override
        public SettingsApi get() {
            return getFeatureService();
        }

        public SettingsApi getFeatureService() {
            return Preconditions.checkNotNull(featureComponent.getSettingsApi(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Each setter rejects null at once with NullPointerException, and calling a setter twice keeps
     * the last value.
     */
    public static final class Builder {
        private AppComponent baseComponent;
        private CoinRepository featureComponent;

        private Builder() {
        }

        public Builder setBaseComponent(AppComponent baseComponent) {
            this.baseComponent = Preconditions.checkNotNull(baseComponent);
            return this;
        }

        public Builder setFeatureComponent(CoinRepository featureComponent) {
            this.featureComponent = Preconditions.checkNotNull(featureComponent);
            return this;
        }

        /**
         * An unset dependency makes checkBuilderRequirement throw IllegalStateException, so build
         * never creates a component missing a dependency.
         */
        public UiComponent build() {
            Preconditions.checkBuilderRequirement(baseComponent, AppComponent.class);
            Preconditions.checkBuilderRequirement(featureComponent, CoinRepository.class);
            return new DaggerUiComponent(baseComponent, featureComponent);
        }
    }
}

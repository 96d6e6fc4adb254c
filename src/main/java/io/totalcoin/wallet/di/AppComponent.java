package io.totalcoin.wallet.di;

import dagger.BindsInstance;
import dagger.Component;

import io.totalcoin.lib.core.base.di.AppInfo;
import io.totalcoin.lib.core.feature.FeatureManager;
import io.totalcoin.wallet.WalletApplication;

import javax.inject.Singleton;

/**
 * Root of the application graph. Its only exposed binding is the FeatureManager, and both builder
 * inputs must be set before build.
 */
@Component
@Singleton
public interface AppComponent {
    /** Builder of the root graph (its callers also named the inputs application() and appInfo()). */
    @Component.Builder
    interface ComponentBuilder {
        @BindsInstance
        ComponentBuilder setApplication(WalletApplication application);

        @BindsInstance
        ComponentBuilder setAppInfoModule(AppInfo appInfoModule);


        AppComponent build();
    }

    /** The feature manager over the root holders (also called featureManager()). */
    FeatureManager getCoreComponent();
}

package io.totalcoin.wallet.di2;

import dagger.BindsInstance;
import dagger.Component;

import java.util.Map;

import javax.inject.Singleton;

import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

/**
 * Singleton scope means each holder is created once per component instance, not once per process.
 */
@Singleton
@Component
public interface FeatureComponent {
    Map<Class<?>, FeatureHolder> featureProviders();

    @Component.Builder
    interface Builder {
        /** The resolver every holder looks its dependencies up in (also called application()). */
        @BindsInstance
        Builder setCore(FeatureResolver core);

        FeatureComponent build();
    }
}

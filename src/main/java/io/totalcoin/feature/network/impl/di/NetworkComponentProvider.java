/*
 * Feature holder that builds the network component on request. build() defers to
 * createComponent(), which wires DaggerNetworkComponent to the AppComponent fetched through the
 * FeatureResolver.
 */
package io.totalcoin.feature.network.impl.di;

import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.feature.BaseFeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

public class NetworkComponentProvider
        extends BaseFeatureHolder <io.totalcoin.feature.network.api.di.NetworkComponent> {

    @Override
    protected io.totalcoin.feature.network.api.di.NetworkComponent build() {
        return createComponent();
    }

    public NetworkComponentProvider(FeatureResolver resolver) {
        super(resolver);
    }

    /**
     * Overridable, and build() always goes through it, so a subclass can substitute another
     * component.
     */
    protected io.totalcoin.feature.network.api.di.NetworkComponent createComponent() {
        return DaggerNetworkComponent.builder()
                .appComponent(getFeature(AppComponent.class))
                .build();
    }
}

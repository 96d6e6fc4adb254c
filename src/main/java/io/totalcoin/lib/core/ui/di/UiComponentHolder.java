/*
 * Supplies the UI component to BaseFeatureHolder. build() delegates to createComponent, which
 * looks up the AppComponent and CoinRepository features with getFeature. It passes both to the
 * DaggerUiComponent builder and returns the component as a PresenterProvider.
 */
package io.totalcoin.lib.core.ui.di;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.feature.BaseFeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.lib.core.ui.api.PresenterProvider;

import javax.inject.Singleton;

@Singleton
public class UiComponentHolder extends BaseFeatureHolder<PresenterProvider> {

    @Override
    protected PresenterProvider build() {
        return createComponent();
    }

    public UiComponentHolder(FeatureResolver featureResolver) {
        super(featureResolver);
    }

    /**
     * A null from either getFeature call makes the builder's setter throw NullPointerException;
     * subclasses can override this to supply a different component.
     */
    protected PresenterProvider createComponent() {
        return DaggerUiComponent.builder()
                .setBaseComponent(getFeature(AppComponent.class))
                .setFeatureComponent(getFeature(CoinRepository.class))
                .build();
    }

}

package io.totalcoin.lib.core.ui.api;

import io.totalcoin.lib.core.ui.navigation.Navigator;

/**
 * Exposes the instance provided by the UI component.
 */
public interface PresenterProvider {

    /**
     * Returns the provided instance.
     */
    Navigator getPresenter();

}

package io.totalcoin.feature.twofa.api.component;

import io.totalcoin.feature.twofa.api.launcher.TwoFaLauncher;

/**
 * Exposes the two-factor launcher to other features without exposing its implementation.
 */
public interface TwoFaComponentProvider {

    /**
     * The code prompt's launcher. Callers that say getPinFeature() mean this.
     */
    TwoFaLauncher getLauncher();

}

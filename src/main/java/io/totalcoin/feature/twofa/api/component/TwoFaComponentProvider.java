package io.totalcoin.feature.twofa.api.component;

import io.totalcoin.feature.twofa.api.launcher.TwoFaLauncher;

/**
 * Exposes the two-factor launcher to other features without exposing its implementation.
 */
public interface TwoFaComponentProvider {

    TwoFaLauncher getLauncher();

}

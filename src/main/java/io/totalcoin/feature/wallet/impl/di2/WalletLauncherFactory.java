/*
 * Stateless Dagger factory for WalletLauncher; each get() returns a new WalletNavigatorImpl, and
 * caching is left to the component's DoubleCheck.
 */
package io.totalcoin.feature.wallet.impl.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.wallet.api.navigation.WalletLauncher;

public final class WalletLauncherFactory implements Factory<WalletLauncher> {
    @Override
    public WalletLauncher get() {
        return provideLauncher();
    }

    public static WalletLauncherFactory create() {
        return SingletonHolder.INSTANCE;
    }

    public static WalletLauncher provideLauncher() {
        return Preconditions.checkNotNull(WalletModule.provideWalletLauncher(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The holder class initializes INSTANCE on the first create() call, and the JVM makes that
     * initialization thread-safe.
     */
    private static final class SingletonHolder {
        private static final WalletLauncherFactory INSTANCE = new WalletLauncherFactory();
    }
}

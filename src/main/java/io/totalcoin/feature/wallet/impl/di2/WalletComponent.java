/*
 * Dagger component scoped @PerFeature; every accessor comes from the di package's WalletComponent
 * it extends.
 */
package io.totalcoin.feature.wallet.impl.di2;

import dagger.Component;

import io.totalcoin.lib.core.base.di.scope.PerFeature;

@PerFeature
@Component
public interface WalletComponent extends io.totalcoin.feature.wallet.impl.di.WalletComponent {
}

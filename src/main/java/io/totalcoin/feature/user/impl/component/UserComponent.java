/*
 * Dagger component for the user feature, scoped @PerFeature and built from UserModule, that
 * exposes the public UserComponent contract.
 */
package io.totalcoin.feature.user.impl.component;

import dagger.Component;

import io.totalcoin.lib.core.base.di.scope.PerFeature;

@Component(
		modules = { UserModule.class })
@PerFeature
public interface UserComponent extends io.totalcoin.feature.user.component.UserComponent {
}

/*
 * Dagger module whose static @PerFeature provider creates a new UserNavigatorImpl on every call.
 * The instance is reused only where a caller caches it, as UserComponentImpl does.
 */
package io.totalcoin.feature.user.impl.component;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.user.navigation.UserNavigator;
import io.totalcoin.feature.user.impl.navigation.UserNavigatorImpl;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@Module
public class UserModule {

	@Provides
	@PerFeature
	static UserNavigator provideUserRepository(){
		return new UserNavigatorImpl();
	}
}

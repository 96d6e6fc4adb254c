/*
 * Implements UserComponent by wrapping UserFactory in Dagger's DoubleCheck provider at
 * construction. The first getUserNavigator call creates a UserNavigator, and every later call on
 * the same component returns that instance. Instances can be created only through Builder.build().
 */
package io.totalcoin.feature.user.impl.component;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import io.totalcoin.feature.user.navigation.UserNavigator;

public final class UserComponentImpl implements UserComponent {
	private Provider<UserNavigator> repositoryProvider;

	private UserComponentImpl(){
		initialize();
	}

	public static Builder builder() {  return new Builder(); }

	private void initialize() {    this.repositoryProvider = DoubleCheck.provider(UserFactory.getInstance()); }

	@Override
	public UserNavigator getUserNavigator() { return repositoryProvider.get(); }

	public static final class Builder {
		private Builder() {  }

		public UserComponent build() {
			return new UserComponentImpl();
		}
	}
}

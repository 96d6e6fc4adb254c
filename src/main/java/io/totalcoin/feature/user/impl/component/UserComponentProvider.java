/*
 * Supplies the user feature to the SingletonFeatureHolder base class. Its build() returns a newly
 * built UserComponentImpl on each call, through createRepository.
 */
package io.totalcoin.feature.user.impl.component;

import javax.inject.Singleton;

import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.lib.core.feature.SingletonFeatureHolder;

@Singleton
public class UserComponentProvider extends SingletonFeatureHolder {

	@Override
	protected Object build() {
		return createRepository();
	}

	@SuppressWarnings("unchecked")
	public UserComponentProvider(FeatureResolver resolver) {
		super(resolver);
	}

	protected io.totalcoin.feature.user.component.UserComponent createRepository() {
		return UserComponentImpl.builder().build();
	}
}

/*
 * Dagger factory that produces UserNavigator instances by calling
 * UserModule.provideUserRepository, rejecting a null result with a NullPointerException that
 * carries a fixed message. One shared factory lives in a nested holder class, which the JVM
 * initializes on the first getInstance call. Each get() returns a new navigator; UserComponentImpl
 * caches one through DoubleCheck.
 */
package io.totalcoin.feature.user.impl.component;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.user.navigation.UserNavigator;

public final class UserFactory implements Factory {

    @Override
    public Object get() {
        return getNavigator();
    }

    public UserNavigator getNavigator() {
        return provideRepository();
    }

    public static UserFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static UserNavigator provideRepository() {
        return Preconditions.checkNotNull(UserModule.provideUserRepository(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static final class InstanceHolder {
        private static final UserFactory INSTANCE = new UserFactory();

    }
}

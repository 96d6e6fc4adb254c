/*
 * Factory that yields the feature's MoreRouter by delegating get to
 * MoreModule.provideMoreRepository with a null check. One shared factory instance is held in a
 * lazily loaded holder class.
 */
package io.totalcoin.feature.more.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.more.routing.contract.MoreRouter;

@SuppressWarnings("all")
public final class RepositoryFactory implements Factory {

    @Override
    public MoreRouter get() {
        return createRepository();
    }

    public MoreRouter createRepository() {

        return provideRepository();
    }

    public static RepositoryFactory create() {
        // The JVM initializes Holder on first access, so the instance is created once, on the
        // first create call, without locking.
        return Holder.INSTANCE;
    }


    public static MoreRouter provideRepository() {

        return Preconditions.checkNotNull(MoreModule.provideMoreRepository(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static final class Holder {

        private static final RepositoryFactory INSTANCE = new RepositoryFactory();
    }
}

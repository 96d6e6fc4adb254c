/*
 * Dagger factory that builds a Support from a context and a PreferencesStore through
 * SupportModule, rejecting a null result.
 */
package io.totalcoin.feature.support.impl.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.support.api.Support;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;

import javax.inject.Provider;

public final class SupportFactory implements Factory<Support> {
    private final Provider<Context> contextProvider;

    private final Provider<PreferencesStore> coreProvider;

    public SupportFactory(Provider<Context> contextProvider, Provider<PreferencesStore> coreProvider) {
        this.contextProvider = contextProvider;
        this.coreProvider = coreProvider;
    }

    /**
     * Reads both providers and builds a new Support on every call; DoubleCheck in the component
     * limits this to once.
     */
    @Override
    public Support get() {
        return provideSupport(contextProvider.get(), coreProvider.get());
    }

    public static SupportFactory create(Provider<Context> contextProvider, Provider<PreferencesStore> coreProvider) {
        return new SupportFactory(contextProvider, coreProvider);
    }

    /**
     * Static entry, so the module call and null check can run without a factory instance.
     */
    public static Support provideSupport(Context context, PreferencesStore core) {
        return Preconditions.checkNotNull(SupportModule.provideSupport(context, core), "Cannot return null from a non-@Nullable @Provides method");
    }

}

/*
 * Dagger component that turns an AppComponent into a cached Support. The builder requires the
 * AppComponent, and initialize wraps its application context and getDeviceInfo result in
 * providers. Both feed SupportFactory, cached behind DoubleCheck, so getSupport returns one
 * Support per component.
 */
package io.totalcoin.feature.support.impl.di;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.totalcoin.feature.support.api.Support;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;

import javax.inject.Provider;

public final class DaggerSupportComponent implements SupportComponent {
    private Provider<PreferencesStore> coreProvider;

    private Provider<Context> contextProvider;

    private Provider<Support> supportProvider;

    private DaggerSupportComponent(AppComponent appComponentParam) {
        initialize(appComponentParam);
    }

    public static SupportComponentBuilder builder() {
        return new SupportComponentBuilder();
    }

    /**
     * Both input providers must exist before SupportFactory captures them; nothing on AppComponent
     * is called until the first getSupport.
     */
    private void initialize(final AppComponent appComponentParam) {
        this.contextProvider = new ContextProvider(appComponentParam);
        this.coreProvider = new CoreProvider(appComponentParam);
        this.supportProvider =
                DoubleCheck.provider(SupportFactory.create(contextProvider, coreProvider));
    }

    @Override
    public Support getSupport() {
        return supportProvider.get();
    }

    public static final class SupportComponentBuilder {
        private AppComponent appComponent;

        private SupportComponentBuilder() {
        }


        public SupportComponentBuilder setModule(AppComponent module) {
            // Dagger's checkNotNull throws NullPointerException on null, so a null module fails
            // here rather than at build.
            this.appComponent = Preconditions.checkNotNull(module);
            return this;
        }

        public SupportComponent build() {
            // Forgetting setModule fails fast, with the class name in the message.
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerSupportComponent(appComponent);
        }
    }

    private static class ContextProvider implements Provider<Context> {
        private final AppComponent appComponent;

        ContextProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Context get() {
            // AppComponent is asked on each get; the null check turns a missing context into a
            // NullPointerException with this message.
            return Preconditions.checkNotNull(appComponent.getApplicationContext(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class CoreProvider implements Provider<PreferencesStore> {
        private final AppComponent appComponent;

        CoreProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public PreferencesStore get() {
            // Supplies the PreferencesStore from AppComponent.getDeviceInfo, rejecting null the
            // same way.
            return Preconditions.checkNotNull(appComponent.getDeviceInfo(), "Cannot return null from a non-@Nullable component method");
        }
    }
}

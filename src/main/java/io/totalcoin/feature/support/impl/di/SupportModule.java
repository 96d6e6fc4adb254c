/*
 * Dagger module that provides Support as an IntercomSupport, scoped per feature component.
 */
package io.totalcoin.feature.support.impl.di;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.support.api.Support;
import io.totalcoin.feature.support.impl.IntercomSupport;
import io.totalcoin.lib.core.base.di.qualifier.ApplicationContext;
import io.totalcoin.lib.core.base.di.scope.PerFeature;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;

@Module
public class SupportModule {

    @Provides
    @PerFeature
    static Support provideSupport(@ApplicationContext Context context, PreferencesStore core) {
        // IntercomSupport needs ApplicationPreferences, so the module unwraps them from the
        // PreferencesStore with getPreferences.
        return new IntercomSupport(context, core.getPreferences());
    }
}
